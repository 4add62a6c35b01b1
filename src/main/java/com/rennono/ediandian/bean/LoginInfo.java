package com.rennono.ediandian.bean;

/**
 * The signed-in driver, as login returns it; SignInActivity keeps each field in SpUtils.
 */
public class LoginInfo {
    private String id;
    private int role;
    /**
     * There are no setters; each value is only what the login response held.
     */
    private int isForeign;
    private String phone;
    private String servicePhone;

    public String getId() {
        return id;
    }

    public int getRole() {
        return role;
    }

    public int getIsForeign() {
        return isForeign;
    }

    public String getPhone() {
        return phone;
    }

    public String getServicePhone() {
        return servicePhone;
    }
}
