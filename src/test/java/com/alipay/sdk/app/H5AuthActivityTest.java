package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5AuthActivityTest {

    private H5AuthActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5AuthActivity.class).putExtra("url", "https://127.0.0.1/login");
        return Robolectric.buildActivity(H5AuthActivity.class, intent).setup().get();
    }

    private static WebView webView(H5AuthActivity activity) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) layout.getChildAt(0);
    }

    private static boolean load(H5AuthActivity activity, String url) {
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        boolean handled = client.shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void resultUrlReportsItsDecodedResultAndFinishes() {
        H5AuthActivity activity = open();
        assertTrue(load(activity, "sdklite://h5quit?result=auth_code%3D42%26ok&end_code=9000"));
        assertEquals("resultStatus={9000};memo={处理成功};result={auth_code=42&ok}", p.a);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitUrlReportsCancelAndAFailedEndCodeReportsFailure() {
        H5AuthActivity activity = open();
        load(activity, "http://m.alipay.com/?action=h5quit");
        assertEquals(p.a(), p.a);
        assertTrue(activity.isFinishing());

        load(open(), "sdklite://h5quit?result=x&end_code=4000");
        assertEquals("resultStatus={4000};memo={系统繁忙，请稍后再试};result={}", p.a);
    }

    @Test
    public void ordinaryLinkLoadsInThePageAndBadUrlClosesAtOnce() {
        H5AuthActivity activity = open();
        load(activity, "https://127.0.0.1/next");
        assertEquals("https://127.0.0.1/next", shadowOf(webView(activity)).getLastLoadedUrl());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5AuthActivity.class).putExtra("url", "file:///sdcard/x.html");
        assertTrue(Robolectric.buildActivity(H5AuthActivity.class, intent).create().get().isFinishing());
    }
}
