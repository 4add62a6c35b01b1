package com.rennono.ediandian.bean;

/**
 * 账单: one wallet record (income, or a withdrawal when negative); timeStr is the server's date text.
 */
public class Bill {
    private String id;
    private String title;
    /**
     * Signed amount: the sign alone tells income from a withdrawal.
     */
    private double balance;
    private String timeStr;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getBalance() {
        return balance;
    }

    public String getTimeStr() {
        return timeStr;
    }
}
