/*
 * Holds one order list entry filled from JSON, with dState read from the key "dstate". It turns
 * state, the cash-pay flag and dState into a status label and an action label. getActionStr also
 * stores a numeric code in the action field, and getAction only returns that stored code.
 * getActionStr must therefore run first, or setAction be used, for getAction to match the current
 * state.
 */
package com.rennono.ediandian.bean;

import com.google.gson.annotations.SerializedName;
import com.dralalia.xldutils.helper.TimeUtils;

import java.io.Serializable;

public class OrderItem implements Serializable {
    private String id;
    private String orderNum;
    /**
     * getTime formats this raw value on each call; nothing in this class converts its unit.
     */
    private long addTime;
    private int state;
    @SerializedName("dstate")
    private int dState;
    private double startLon;
    private double startLat;
    private double endLon;
    private double endLat;
    private String startLoc;
    private String endLoc;
    private String userPhone;
    private int isCashPay;
    private double orderMoney;
    private int action;
    private int carType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDState() {
        return dState;
    }

    public void setDState(int dState) {
        this.dState = dState;
    }

    public double getStartLon() {
        return startLon;
    }

    public void setStartLon(double startLon) {
        this.startLon = startLon;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getEndLon() {
        return endLon;
    }

    public void setEndLon(double endLon) {
        this.endLon = endLon;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public String getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(String startLoc) {
        this.startLoc = startLoc;
    }

    public String getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(String endLoc) {
        this.endLoc = endLoc;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getIsCashPay() {
        return isCashPay;
    }

    public void setIsCashPay(int isCashPay) {
        this.isCashPay = isCashPay;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getTime() {
        return TimeUtils.formatDateTime(addTime);
    }

    /**
     * Cash-pay orders past state 1 are decided by dState first. A dState of 0 or -1 gives the
     * driver-paid label, and a dState of 1 gives a review label only for states 6 and 7. For
     * example, state 3 with isCashPay 1 and dState 1 keeps the default in-progress label, not the
     * reviewed label that state 3 gets otherwise. Non-cash states above 4 also keep the default.
     */
    public String getStateStr() {
        String str = "行程进行中";
        if (state > 1 && isCashPay == 1) {
            if (dState == 0 || dState == -1) {
                str = "司机代付";
            } else if (dState == 1) {
                if (state == 6) {
                    str = "待评价";
                } else if (state == 7) {
                    str = "已评价";
                }
            }
        } else if (state < 1) {
            str = "行程进行中";
        } else if (state == 1) {
            str = "客户未付款";
        } else if (state == 2) {
            str = "待评价";
        } else if (state == 3) {
            str = "已评价";
        } else if (state == 4) {
            str = "已取消";
        }

        return str;
    }

    /**
     * Each branch sets action as well as the label: 0 means enter trip, 1 pay now, 2 contact
     * customer and 3 delete order. In the cash-pay branch any dState other than 0 or -1, such as
     * 1, yields delete with code 3.
     */
    public String getActionStr() {
        String str;
        // A cash-pay order past state 1 is decided here, the same test as getStateStr.
        if (state > 1 && isCashPay == 1) {
            if (dState == 0 || dState == -1) {
                str = "立即支付";
                action = 1;
            } else {
                str = "删除订单";
                action = 3;
            }
        } else if (state == 1) {
            str = "联系客户";
            action = 2;
        } else if (state < 1) {
            str = "进入行程";
            action = 0;
        } else {
            str = "删除订单";
            action = 3;
        }
        return str;

    }

    /**
     * Returns the code last stored by getActionStr, setAction or deserialization. It is not
     * recomputed from state.
     */
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }
}
