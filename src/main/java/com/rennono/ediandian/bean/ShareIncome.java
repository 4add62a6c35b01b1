package com.rennono.ediandian.bean;

/**
 * 分成收入: the share the driver earned from an invited member's order.
 */
public class ShareIncome {
    private String name;
    private String orderNum;
    /**
     * ShareIncomeAdapter shows this as "+¥%.2f".
     */
    private double money;
    private String timeStr;

    public String getName() {
        return name;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public double getMoney() {
        return money;
    }

    public String getTimeStr() {
        return timeStr;
    }
}
