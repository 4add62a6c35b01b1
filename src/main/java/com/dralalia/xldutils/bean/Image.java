/*
 * Plain holder for a local image's path, name and dateTime; all fields are public and mutable.
 */
package com.dralalia.xldutils.bean;

/**
 * 本地图片
 */
public class Image {
    public String path;
    public String name;
    public long dateTime;

    public Image(String path, String name, long dateTime) {
        this.path = path;
        this.name = name;
        this.dateTime = dateTime;
    }
}
