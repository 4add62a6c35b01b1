/*
 * The fields of one booking as parsed from the server; number is the seat count and verify 1 marks
 * a checked ticket, as PassengerAdapter reads them.
 */
package com.rennono.ediandian.bean;

/**
 * 乘客: one booking on a bus or car-pool shift (PassengerListActivity).
 */
public class Passenger {
    private String name;
    private String phone;
    private int number;
    private String orderNum;
    private int verify;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getNumber() {
        return number;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getVerify() {
        return verify;
    }
}
