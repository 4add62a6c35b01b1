/*
 * Holds what the server returns for one scanned bus ticket and carries it to the detail screen.
 * The class does no validation and only exposes getters, so the values are exactly as parsed or
 * unparcelled.
 */
package com.rennono.ediandian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 车票: a bus ticket found by its scanned QR text. verify 1 means the passenger already boarded.
 * Parcelable for the sender and Serializable for ScanTicketDetailActivity, which reads it back
 * with getSerializableExtra.
 */
public class Ticket implements Parcelable, Serializable {
    private String orderNum;
    private String takeTimeStr;
    private String time;
    private String startArea;
    private String endArea;
    private String startPont;
    private String endPoint;
    /**
     * addTime is a long timestamp; the other times arrive as ready-made text.
     */
    private long addTime;
    private String passenger;
    private String name;
    private String phone;
    private int verify;

    public String getOrderNum() {
        return orderNum;
    }

    public String getTakeTimeStr() {
        return takeTimeStr;
    }

    public String getTime() {
        return time;
    }

    public String getStartArea() {
        return startArea;
    }

    public String getEndArea() {
        return endArea;
    }

    public String getStartPont() {
        return startPont;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getPassenger() {
        return passenger;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getVerify() {
        return verify;
    }

    /**
     * Reads the twelve fields in the same order writeToParcel writes them. Parcel data has no
     * field tags, so any mismatch shifts every later value.
     */
    protected Ticket(Parcel in) {
        orderNum = in.readString();
        takeTimeStr = in.readString();
        time = in.readString();
        startArea = in.readString();
        endArea = in.readString();
        startPont = in.readString();
        endPoint = in.readString();
        addTime = in.readLong();
        passenger = in.readString();
        name = in.readString();
        phone = in.readString();
        verify = in.readInt();
    }

    /**
     * Writes ten strings, one long and one int; a field added here must be read back at the same
     * spot in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNum);
        dest.writeString(takeTimeStr);
        dest.writeString(time);
        dest.writeString(startArea);
        dest.writeString(endArea);
        dest.writeString(startPont);
        dest.writeString(endPoint);
        dest.writeLong(addTime);
        dest.writeString(passenger);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeInt(verify);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; it lets getParcelableExtra rebuild a Ticket through the protected
     * constructor.
     */
    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
}
