package com.rennono.ediandian.bean;

import com.google.gson.annotations.SerializedName;

/**
 * What getPayInfo returns: orderInfo is the signed Alipay order string; the other fields are the
 * WeChat prepay request that PayHelper.weChatPay sends.
 */
public class PayInfo {
    /**
     * This is used only for Alipay. The fields below belong to the WeChat request.
     */
    private String orderInfo;
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * "package" is a Java keyword, so the JSON key is mapped onto packageValue.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    /**
     * This is kept as text because PayReq.timeStamp is a String.
     */
    private String timestamp;
    private String sign;

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
