// Stand-in for the Alipay SDK's event statistic logger (obfuscated statistic.a): logs the event locally.
package com.alipay.sdk.app.statistic;

import android.util.Log;

public final class a_2 {
    public static void a(String category, String event, String detail) {
        Log.w("AlipayStatistic", category + "/" + event + ": " + detail);
    }
}
