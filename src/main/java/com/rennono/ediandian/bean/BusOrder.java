/*
 * Holds one charter-bus shift as parsed from the server and turns its numeric state into the label
 * that the lists show.
 */
package com.rennono.ediandian.bean;

/**
 * 包车班次: a charter-bus shift on one date. State 0 to depart, 1 running, 2 arrived.
 */
public class BusOrder {
    private String shiftId;
    private String date;
    private String time;
    private String startPoint;
    private String endPoint;
    private int should;
    private int sit;
    private int state;

    /**
     * Maps 0, 1 and 2 to their labels; any other value, such as 3 or -1, falls through to 已结束.
     */
    public String getStateStr() {
        if (state == 0) {
            return "待发车";
        } else if (state == 1) {
            return "行驶中";
        } else if (state == 2) {
            return "已到达";
        }
        return "已结束";
    }

    public int getState() {
        return state;
    }

    /**
     * This is the only setter, so state is the one field a screen can change after parsing.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getShiftId() {
        return shiftId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public int getShould() {
        return should;
    }

    public int getSit() {
        return sit;
    }
}
