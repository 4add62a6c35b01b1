/*
 * Holds a user profile filled from JSON, including car details, comment and image lists, and
 * counters, and shapes several values for display. Null or empty strings and null lists come back
 * as empty values instead of null. The head URL goes through UrlUtils.encodeUrl on every read, and
 * driverAge is turned into a whole-year label.
 */
package com.rennono.ediandian.bean;

import com.google.gson.annotations.SerializedName;
import com.rennono.ediandian.config.UrlUtils;
import com.dralalia.xldutils.helper.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UserInfo {
    private String id;
    /**
     * These keys differ from the field names: ordernum fills orderNum, idCard fills cardNum and
     * model fills carName.
     */
    @SerializedName("ordernum")
    private int orderNum;
    private String name;
    private float score;
    @SerializedName("idCard")
    private String cardNum;
    private String headUrl;
    @SerializedName("cancel")
    private String cancel;
    private ArrayList<Appraise> commentList;

    @SerializedName("carNum")
    private String carNum;
    @SerializedName("model")
    private String carName;

    private ArrayList<DriverImage> imgList;
    private int totalCount;

    private long driverAge;

    private float average;

    /**
     * When the list is null, a new empty list is returned but not stored, so items added to it are
     * lost. Only setCommentList keeps a list.
     */
    public ArrayList<Appraise> getCommentList() {
        return commentList == null ? new ArrayList<Appraise>() : commentList;
    }

    public void setCommentList(ArrayList<Appraise> commentList) {
        this.commentList = commentList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getCardNum() {
        return cardNum == null ? "" : cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    /**
     * Encodes on every call, while the field keeps the raw value; toString prints that raw value.
     */
    public String getHeadUrl() {
        return UrlUtils.encodeUrl(headUrl);
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    /**
     * Prints the fields only up to commentList. The car, image list, count, driverAge and average
     * fields are left out.
     */
    @Override
    public String toString() {
        return "[UserInfo:" +
                "id:" + id +
                ",orderNum:" + orderNum +
                ",name:" + name +
                ",score:" + score +
                ",cardNum:" + cardNum +
                ",headUrl:" + headUrl +
                ",cancel:" + cancel +
                ",commentList:" + commentList +
                "]";
    }

    public String getCarNum() {
        return StringUtils.isEmpty(carNum) ? "" : carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarName() {
        return StringUtils.isEmpty(carName) ? "" : carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public ArrayList<DriverImage> getImgList() {
        return imgList == null ? new ArrayList<DriverImage>() : imgList;
    }

    public void setImgList(ArrayList<DriverImage> imgList) {
        this.imgList = imgList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getDriverAge() {
        return driverAge;
    }

    /**
     * Treats driverAge as seconds since the epoch, multiplying by 1000 for Date, and compares only
     * calendar years. A year two below the current one gives "2年", while the same or a later year
     * gives "1年".
     */
    public String getDriverAgeStr() {
        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date(driverAge * 1000));
        int year = calendar.get(Calendar.YEAR);
        if (yearNow - year > 0) {
            return yearNow - year + "年";
        } else {
            return "1年";
        }
    }

    public void setDriverAge(long driverAge) {
        this.driverAge = driverAge;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }
}
