/*
 * Carries one ride between push handling, lists and trip screens. Besides getters, it offers map
 * LatLng points, a shallow clone and a Parcel form that mirrors every field. The Parcel
 * constructor and writeToParcel must keep the same field order, and the nested OrderExpense
 * travels inside the parcel as a Serializable.
 */
package com.rennono.ediandian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 订单: a ride as pushed (1001/1201) and as pullPageData returns it. Screens pass it both as a
 * Parcelable and as a Serializable, and hand on clones. orderType 2 is booked; errState is the
 * trip state (1..4) to resume; times is the trip start in ms (0 unknown); distance is in km.
 */
public class Order implements Parcelable, Serializable, Cloneable {
    private String orderNum;
    private int orderType;
    private int carType;
    private String startLoc;
    private String endLoc;
    /**
     * Coordinates that are never set stay 0, so the LatLng getters then give the point 0,0.
     */
    private double startLat;
    private double startLon;
    private double endLat;
    private double endLon;
    private double distance;
    private long departureTime;
    private int errState;
    private long times;
    private String userId;
    private String nickName;
    private String headUrl;
    private String uPhone;
    private OrderExpense orderExpense;

    public Order() {
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getCarType() {
        return carType;
    }

    public String getStartLoc() {
        return startLoc;
    }

    public String getEndLoc() {
        return endLoc;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLon() {
        return endLon;
    }

    /**
     * Builds a new LatLng from the two stored doubles on every call, latitude first.
     */
    public LatLng getStartLatLng() {
        return new LatLng(startLat, startLon);
    }

    public LatLng getEndLatLng() {
        return new LatLng(endLat, endLon);
    }

    public double getDistance() {
        return distance;
    }

    public long getDepartureTime() {
        return departureTime;
    }

    public int getErrState() {
        return errState;
    }

    public long getTimes() {
        return times;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getuPhone() {
        return uPhone;
    }

    public OrderExpense getOrderExpense() {
        return orderExpense;
    }

    /**
     * A field-by-field copy from Object.clone. orderExpense is shared between the original and the
     * clone, so a change made through one shows in the other. Strings are immutable and need no
     * copy.
     */
    @Override
    public Order clone() {
        try {
            return (Order) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because Order implements Cloneable; AssertionError marks it as
            // impossible instead of returning null.
            throw new AssertionError(e);
        }
    }

    /**
     * Must read in the order writeToParcel writes. Parcel values carry no field tags, so a swap
     * silently puts values into the wrong fields.
     */
    protected Order(Parcel in) {
        orderNum = in.readString();
        orderType = in.readInt();
        carType = in.readInt();
        startLoc = in.readString();
        endLoc = in.readString();
        startLat = in.readDouble();
        startLon = in.readDouble();
        endLat = in.readDouble();
        endLon = in.readDouble();
        distance = in.readDouble();
        departureTime = in.readLong();
        errState = in.readInt();
        times = in.readLong();
        userId = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        uPhone = in.readString();
        // Read as a Serializable, so OrderExpense must implement Serializable; a null expense
        // comes back as null.
        orderExpense = (OrderExpense) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNum);
        dest.writeInt(orderType);
        dest.writeInt(carType);
        dest.writeString(startLoc);
        dest.writeString(endLoc);
        dest.writeDouble(startLat);
        dest.writeDouble(startLon);
        dest.writeDouble(endLat);
        dest.writeDouble(endLon);
        dest.writeDouble(distance);
        dest.writeLong(departureTime);
        dest.writeInt(errState);
        dest.writeLong(times);
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(uPhone);
        dest.writeSerializable(orderExpense);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Intent extras and Bundles rebuild an Order from a parcel.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
