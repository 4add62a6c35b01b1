package com.rennono.ediandian.bean;

/**
 * 会员: a passenger or driver who joined through this driver's invitation (VipListActivity).
 */
public class Member {
    private String name;
    private String phone;
    private String headUrl;
    /**
     * MemberAdapter formats this with TimeUtils.formatDateTime.
     */
    private long addTime;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadUrl() {
        // This may be null; MemberAdapter then leaves the image alone.
        return headUrl;
    }

    public long getAddTime() {
        return addTime;
    }
}
