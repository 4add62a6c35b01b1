/*
 * Wraps two payment SDKs behind static calls. initWeChat must run before weChatPay or
 * isWeChatInstalled do anything, and release undoes it, after which initWeChat is needed again.
 * Alipay needs no setup: its call returns at once and reports later through the given Handler.
 */
package com.rennono.ediandian.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.rennono.ediandian.bean.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付: Alipay through PayTask, WeChat through the open SDK. The Alipay result goes to the
 * handler as what 1 with the raw result string as obj.
 */
public class PayHelper {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /**
     * Shared by every WeChat call; it is null before initWeChat and after release.
     */
    private static IWXAPI wxApi;

    public static void initWeChat(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        wxApi.registerApp(appId);
    }

    public static boolean isWeChatInstalled(Context context) {
        // Reports false when initWeChat has not run, whether or not WeChat is present.
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    public static boolean isAliPayInstalled(Context context) {
        try {
            // Looks the Alipay package up by name; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** PayTask blocks until the payment ends, so it runs on its own thread. */
    public static void aliPay(final Context context, final String orderInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity, or this cast throws on the worker thread.
                String result = new PayTask((Activity) context).pay(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        }).start();
    }

    public static void weChatPay(PayInfo payInfo) {
        if (wxApi == null) {
            // Without initWeChat the request is dropped, and the caller gets no error.
            return;
        }
        PayReq req = new PayReq();
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.packageValue = payInfo.getPackageValue();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.sign = payInfo.getSign();
        wxApi.sendReq(req);
    }

    public static void release() {
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
            wxApi = null;
        }
    }
}
