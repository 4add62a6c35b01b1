// Stand-in for the Alipay SDK's download listener (obfuscated c): a download link on the auth page
// is handed to the system (a browser) instead of being loaded in the WebView.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class c implements DownloadListener {
    private final Activity activity;

    c(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            com.alipay.sdk.app.statistic.a_2.a("biz", "DownloadError", url);
        }
    }
}
