/*
 * Server data for one notice, read by both message adapters; isRead is the one field the app can
 * change after parsing.
 */
package com.rennono.ediandian.bean;

/**
 * 消息: a platform notice or system message; contenturl is the page that shows it.
 */
public class Message {
    private String id;
    private String title;
    private String content;
    private String imgUrl;
    private String contenturl;
    private String timeStr;
    private int isRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContenturl() {
        return contenturl;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * Setting 1 hides the unread marker in MessageWithImageAdapter the next time the row is bound.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
