package com.rennono.ediandian.bean;

/**
 * 评价: one passenger comment in UserInfo.commentList; timeStr is the date text the server gives.
 */
public class Appraise {
    private String content;
    /**
     * The score is kept as it arrives; no range is checked here.
     */
    private float score;
    private String timeStr;

    public String getTimeStr() {
        return timeStr;
    }

    public String getContent() {
        return content;
    }

    public float getScore() {
        return score;
    }
}
