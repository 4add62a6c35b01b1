/*
 * Title-bar page that shows a WebView with JavaScript on and loads the "url" extra if given.
 * Unless isTitleFromWeb is overridden to return false, it puts each page's title into the title
 * bar. Back steps through the web history before leaving the page.
 */
package com.dralalia.xldutils.activitys;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralalia.xldutils.R;

/**
 * 网页: 打开 extra "url", 标题可取网页的标题
 */
public class WebViewActivity extends TitleBarActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setupViews() {
        super.setupViews();
        webView = findView(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (isTitleFromWeb()) {
                    setTitleText(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without the extra nothing is loaded; a subclass can call loadUrl itself.
        if (url != null) {
            loadUrl(url);
        }
    }

    protected boolean isTitleFromWeb() {
        return true;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
