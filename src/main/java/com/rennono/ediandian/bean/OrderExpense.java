/*
 * Holds an order's numeric figures as plain values: doubles for most of them, a long for duration,
 * and three int codes for state, error state and car type. Every getter returns its stored field
 * unchanged. The class computes no totals or other derived values, and any field left unset stays
 * at zero.
 */
package com.rennono.ediandian.bean;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field makes older serialized copies fail to load.
 */
public class OrderExpense implements Serializable {
    private double orderMoney;
    private double startKm;
    private double startPrice;
    private double mileage;
    private double mileageMoney;
    private double emptyKm;
    private double emptyMoney;
    /**
     * This is the only long among the figures. Its unit is not fixed here, so whoever sets it and
     * whoever reads it must agree on one.
     */
    private long duration;
    private double durationMoney;
    private double nightMoney;
    private double serverMoney;
    /**
     * These three codes are stored as received, with no range check. Zero is also their value when
     * the source leaves them out.
     */
    private int state;
    private int errState;
    private int carType;

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public double getStartKm() {
        return startKm;
    }

    public void setStartKm(double startKm) {
        this.startKm = startKm;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public double getMileage() {
        return mileage;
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

    public double getEmptyKm() {
        return emptyKm;
    }

    public void setEmptyKm(double emptyKm) {
        this.emptyKm = emptyKm;
    }

    public double getEmptyMoney() {
        return emptyMoney;
    }

    public void setEmptyMoney(double emptyMoney) {
        this.emptyMoney = emptyMoney;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getDurationMoney() {
        return durationMoney;
    }

    public void setDurationMoney(double durationMoney) {
        this.durationMoney = durationMoney;
    }

    public double getNightMoney() {
        return nightMoney;
    }

    public void setNightMoney(double nightMoney) {
        this.nightMoney = nightMoney;
    }

    public double getServerMoney() {
        return serverMoney;
    }

    public void setServerMoney(double serverMoney) {
        this.serverMoney = serverMoney;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getErrState() {
        return errState;
    }

    public void setErrState(int errState) {
        this.errState = errState;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }
}
