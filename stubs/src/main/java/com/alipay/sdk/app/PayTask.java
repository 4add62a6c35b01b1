// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing; the SDK is not served).
// It answers every payment as not paid (6001, the user cancelled); only a test's own call to
// setPaidForTest makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paidForTest;

    /**
     * The activity is ignored; the Alipay SDK opens its payment page from it.
     */
    public PayTask(Activity activity) {
    }

    /** The raw result, "resultStatus={..};memo={..};result={..}", as the SDK gives it. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    /** Test hook: the next payments answer paid (true) or not paid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
