/*
 * Holds one order's money figures and review fields, filled from JSON with many fields renamed
 * through SerializedName, and is Serializable so it can be passed whole. Most getters return their
 * fields as stored. The two distance getters divide by 1000 while their setters store the raw
 * value, so passing a getter's result back into its setter shrinks the value again. No other field
 * is derived.
 */
package com.rennono.ediandian.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any change to the fields changes the computed one and stops
 * older serialized copies from loading.
 */
public class OrderInfo implements Serializable {
    /**
     * The JSON keys here are lowercase (seemoney, deducmoney, waittime, waitmoney) while the Java
     * fields are camel case. The annotation, not the field name, decides which key Gson reads and
     * writes.
     */
    @SerializedName("seemoney")
    private double seeMoney;
    private double couponsMoney;
    @SerializedName("deducmoney")
    private double deducMoney;
    @SerializedName("waittime")
    private long waitTime;
    @SerializedName("waitmoney")
    private double waitMoney;
    /**
     * These field names differ from their keys: startPrice fills startMoney and startKm fills
     * startMileage.
     */
    @SerializedName("startPrice")
    private double startMoney;
    @SerializedName("startKm")
    private double startMileage;
    private double mileage;
    @SerializedName("mileageMoney")
    private double mileageMoney;
    @SerializedName("otherMoney")
    private double otherMoney;
    @SerializedName("serverMoney")
    private double serverMoney;
    @SerializedName("ordernum")
    private String orderNum;
    private String orderId;
    private double orderMoney;
    /**
     * Filled from the key isComments. It is kept as an int code rather than a boolean, so any
     * non-zero value reaches callers unchanged.
     */
    @SerializedName("isComments")
    private int isEvaluate;
    private String userId;
    private String content;
    private float score;
    private String remark;

    public double getDeducMoney() {
        return deducMoney;
    }

    public void setDeducMoney(double deducMoney) {
        this.deducMoney = deducMoney;
    }

    /**
     * Returns the stored value divided by 1000, so 2500 becomes 2.5. setMileage stores its
     * argument without dividing.
     */
    public double getMileage() {
        return mileage / 1000;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public double getMileageMoney() {
        return mileageMoney;
    }

    public void setMileageMoney(double mileageMoney) {
        this.mileageMoney = mileageMoney;
    }

    public double getOtherMoney() {
        return otherMoney;
    }

    public void setOtherMoney(double otherMoney) {
        this.otherMoney = otherMoney;
    }

    public double getSeeMoney() {
        return seeMoney;
    }

    public void setSeeMoney(double seeMoney) {
        this.seeMoney = seeMoney;
    }

    public double getServerMoney() {
        return serverMoney;
    }

    public void setServerMoney(double serverMoney) {
        this.serverMoney = serverMoney;
    }

    /**
     * Uses the same division as getMileage, so a stored 800 is returned as 0.8.
     */
    public double getStartMileage() {
        return startMileage / 1000;
    }

    public void setStartMileage(double startMileage) {
        this.startMileage = startMileage;
    }

    public double getStartMoney() {
        return startMoney;
    }

    public void setStartMoney(double startMoney) {
        this.startMoney = startMoney;
    }

    public double getWaitMoney() {
        return waitMoney;
    }

    public void setWaitMoney(double waitMoney) {
        this.waitMoney = waitMoney;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public double getCouponsMoney() {
        return couponsMoney;
    }

    public void setCouponsMoney(double couponsMoney) {
        this.couponsMoney = couponsMoney;
    }
}
