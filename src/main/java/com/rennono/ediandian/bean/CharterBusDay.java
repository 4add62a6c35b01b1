/*
 * Represents one day, kept as a date string mapped from the JSON key "time", together with a check
 * flag, and can be passed between Android components as a Parcelable. The weekday, the short label
 * and the epoch time are each derived from that string through TimeUtils.parseDate on every call.
 * Each has its own fallback when the string is empty or does not parse.
 */
package com.rennono.ediandian.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dralalia.xldutils.helper.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public class CharterBusDay implements Parcelable {
    /**
     * Starts at -1 and is overwritten by every getWeek call. writeToParcel writes whatever value
     * this field holds at that moment.
     */
    @Expose
    private int week = -1;
    @SerializedName("time")
    private String name;

    private boolean check = false;


    public CharterBusDay() {
    }

    public static final Creator<CharterBusDay> CREATOR = new Creator<CharterBusDay>() {
        @Override
        public CharterBusDay createFromParcel(Parcel in) {
            return new CharterBusDay(in);
        }

        @Override
        public CharterBusDay[] newArray(int size) {
            return new CharterBusDay[size];
        }
    };

    /**
     * Reads the fields in the exact order writeToParcel writes them: int, string, byte. Changing
     * one side without the other misreads the parcel.
     */
    protected CharterBusDay(Parcel in) {
        this.week = in.readInt();
        this.name = in.readString();
        this.check = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Recomputes the weekday from name and stores it. Calendar.DAY_OF_WEEK gives 1 for Sunday
     * through 7 for Saturday, and an empty or unparsable name gives -1. A value passed to setWeek
     * therefore lasts only until the next call.
     */
    public int getWeek() {
        if (TextUtils.isEmpty(name)) {
            week = -1;
        } else {
            Date date = TimeUtils.parseDate(name);
            if (date == null) {
                week = -1;
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                week = calendar.get(Calendar.DAY_OF_WEEK);
            }
        }
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getShortTime() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        Date date = TimeUtils.parseDate(name);
        if (date == null) {
            return "";
        }
        return TimeUtils.formatMonthDay(date.getTime());
    }

    /**
     * Falls back to the current time, not zero, when the name is empty or unparsable.
     */
    public long getMillisTime() {
        if (TextUtils.isEmpty(name)) {
            return System.currentTimeMillis();
        }
        Date date = TimeUtils.parseDate(name);
        if (date == null) {
            return System.currentTimeMillis();
        }
        return date.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.week);
        dest.writeString(this.name);
        dest.writeByte((byte) (this.check ? 1 : 0));
    }

    @Override
    public String toString() {
        return "CharterBusDay{" +
                "week=" + week +
                ", name='" + name + '\'' +
                ", check=" + check +
                '}';
    }
}
