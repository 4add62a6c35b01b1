/*
 * Opens WebViewActivity with a url extra and checks, through the WebView shadow, that the WebView
 * found by R.id.webView last loaded that URL.
 */
package com.dralalia.xldutils.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dralalia.xldutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsItsUrlExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/agreement.html");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = screen.findView(R.id.webView);
        // The shadow records the requested URL without fetching anything, so a local address is
        // enough.
        assertEquals("http://127.0.0.1/agreement.html", shadowOf(webView).getLastLoadedUrl());
    }
}
