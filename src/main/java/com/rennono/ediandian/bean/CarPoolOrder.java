/*
 * Holds one carpool order read from JSON, with the car name taken from the "model" key, and turns
 * its numeric state into display text. Two getters replace null with an empty string. The state
 * and action labels are recomputed from state on every call, so a change through setState changes
 * both labels.
 */
package com.rennono.ediandian.bean;

import com.google.gson.annotations.SerializedName;

public class CarPoolOrder {
    private String shiftId;
    private String takeTimeStr;
    private int state;
    private String endLoc;
    private String startLoc;
    private int takeNumber;
    private String carNum;
    private String carImg;
    private String time;
    /**
     * The JSON key is "model" and not "carName"; the annotation keeps this mapping even if the
     * field is renamed.
     */
    @SerializedName("model")
    private String carName;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(String endLoc) {
        this.endLoc = endLoc;
    }

    public String getTakeTimeStr() {
        return takeTimeStr == null ? "" : takeTimeStr;
    }

    public void setTakeTimeStr(String takeTimeStr) {
        this.takeTimeStr = takeTimeStr;
    }

    public int getTakeNumber() {
        return takeNumber;
    }

    public void setTakeNumber(int takeNumber) {
        this.takeNumber = takeNumber;
    }

    public String getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(String startLoc) {
        this.startLoc = startLoc;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarImg() {
        return carImg == null ? "" : carImg;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    /**
     * Maps states 1 to 5 to the labels pending start, in trip, awaiting review, completed and
     * ended abnormally. Zero, negative or larger values give the unknown-state label.
     */
    public String getStateStr() {
        String str = "未知状态";
        if (state == 1) {
            str = "待开始";
        } else if (state == 2) {
            str = "出行中";
        } else if (state == 3) {
            str = "待评价";
        } else if (state == 4) {
            str = "已完成";
        } else if (state == 5) {
            str = "异常结束";
        }
        return str;
    }

    /**
     * Only states 1 and 2 get a trip action, start and end. Every other value, including unknown
     * ones, gets the delete-order label.
     */
    public String getActionStr() {
        String str;
        if (state == 1) {
            str = "开始行程";
        } else if (state == 2) {
            str = "结束行程";
        } else {
            str = "删除订单";
        }
        return str;
    }
}
