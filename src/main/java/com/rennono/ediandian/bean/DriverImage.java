/*
 * Represents one tile in the driver and vehicle photo grid: a finished upload, one in progress, or
 * the add button. It crosses screens as a Parcelable and keeps the server's image address both raw
 * and percent-encoded for display.
 */
package com.rennono.ediandian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.rennono.ediandian.config.UrlUtils;

/**
 * 司机/车辆图片. type 0 uploaded, 1 uploading (localUrl and percent are set), 2 the "add" tile.
 */
public class DriverImage implements Parcelable {
    private int type;
    private String imgUrl;
    private String localUrl;
    private float percent;

    /**
     * A new instance has type 0, the uploaded kind, until setType changes it.
     */
    public DriverImage() {
    }

    /**
     * Factory for the add tile; every other field stays null or 0.
     */
    public static DriverImage getAddDriverImage() {
        DriverImage image = new DriverImage();
        image.type = 2;
        return image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The address to show. */
    public String getImgUrl() {
        // Encoded on each call through UrlUtils.encodeUrl, so a null address stays null.
        return UrlUtils.encodeUrl(imgUrl);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /** The address as the server gave it, which submitImages sends back. */
    public String getOriginalUrl() {
        return imgUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both together.
     */
    protected DriverImage(Parcel in) {
        type = in.readInt();
        imgUrl = in.readString();
        localUrl = in.readString();
        percent = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(imgUrl);
        dest.writeString(localUrl);
        dest.writeFloat(percent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DriverImage> CREATOR = new Creator<DriverImage>() {
        @Override
        public DriverImage createFromParcel(Parcel in) {
            return new DriverImage(in);
        }

        @Override
        public DriverImage[] newArray(int size) {
            return new DriverImage[size];
        }
    };
}
