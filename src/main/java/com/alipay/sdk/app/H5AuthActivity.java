/*
 * Hosts a WebView that loads the URL passed in the "url" intent extra and steers navigation by URL
 * prefix. Quit URLs write a result into p.a and finish. App-launch URLs are handed to an installed
 * client after a signature check. Other URLs load inside the same view. Page loads drive a loading
 * dialog and a 30-second delayed runnable, and finish() notifies the monitor AuthTask.a so a
 * thread waiting on it can resume.
 */
package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.Method;
import java.net.URLDecoder;

@SuppressLint("DefaultLocale")
public class H5AuthActivity extends Activity {
	private WebView webView;
	private Handler handler;
	boolean sslProceed;
	com.alipay.sdk.widget.a_2 loadingDialog;
	/**
	 * Set by onReceivedError and read by onBackPressed to choose the network-error result.
	 */
	private boolean loadFailed;
	/**
	 * Posted 30000 ms after each page start and removed when a page finishes or the activity is
	 * destroyed.
	 */
	private Runnable timeoutRunnable = new d(this);

	/**
	 * notify() requires holding AuthTask.a's monitor, hence the synchronized block; any exception
	 * is ignored.
	 */
	private static void wakeAuthTask() {
		synchronized (AuthTask.a) {
			try {
				AuthTask.a.notify();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The dialog is created lazily; if showing it throws, the reference is dropped so the next
	 * page start builds a new one.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new com.alipay.sdk.widget.a_2(this, "正在加载"); // 加载网页
		}

		try {
			loadingDialog.a();
		} catch (Exception e) {
			loadingDialog = null; // 置空
		}
	}

	/**
	 * The reference is cleared even when no dialog exists, so each showLoading after this starts
	 * from a fresh dialog.
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.b();
		}

		loadingDialog = null;
	}

	@SuppressLint({ "SetJavaScriptEnabled" })
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		String url;
		try {
			Bundle extras = this.getIntent().getExtras(); // 获得请求的Bundle信息
			if (extras == null) {
				this.finish();
				return;
			}

			url = extras.getString("url"); // 获得请求的url
		} catch (Exception e) {
			this.finish();
			return;
		}

		if (!com.alipay.sdk.util.i.b(url)) { // 看url是否合理
			this.finish();
			return;
		}

		// The platform requires requestWindowFeature to run before setContentView, so this has to
		// come before the layout is attached.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏
		this.handler = new Handler(this.getMainLooper());
		LinearLayout layout = new LinearLayout(this.getApplicationContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL); // 垂直布局
		this.setContentView(layout, layoutParams); // 线性布局
		this.webView = new WebView(this.getApplicationContext());
		// Weight 1 lets the WebView fill the vertical layout.
		layoutParams.weight = 1.0F;
		this.webView.setVisibility(View.VISIBLE);
		layout.addView(this.webView, layoutParams); // 网页视图
		WebSettings settings = this.webView.getSettings(); // 网页设置
		settings.setUserAgentString(settings.getUserAgentString() + com.alipay.sdk.util.i.c(this.getApplicationContext())); // 追加UA参数
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 高优先级
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true); // JS网页
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true); // 自动打开窗口
		// Raises the page's minimum font size by 8 over the WebView default.
		settings.setMinimumFontSize(settings.getMinimumFontSize() + 8); // 最小尺寸
		settings.setAllowFileAccess(false); // 不允许文件
		settings.setTextSize(WebSettings.TextSize.NORMAL); // 文本尺寸
		this.webView.setVerticalScrollbarOverlay(true);
		this.webView.setWebViewClient(new H5AuthActivity.H5WebViewClient());
		this.webView.setDownloadListener(new b_2(this)); // 下载
		this.webView.loadUrl(url); // 加载网页
		// 下载
		this.webView.setDownloadListener(new c(this));
		// setDomStorageEnabled is looked up by reflection and applied only on API 7 and above; any
		// lookup or invoke failure is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) { // 反射获得Storage
			try {
				Method domStorageSetter = this.webView.getSettings().getClass().getMethod("setDomStorageEnabled",
						new Class[] { Boolean.TYPE });
				if (domStorageSetter != null) {
					domStorageSetter.invoke(this.webView.getSettings(), new Object[] { Boolean.valueOf(true) });
				}
			} catch (Exception e) {
			}
		}

		// These three names are removed so page script cannot reach them. If the direct call
		// throws, the same removals are retried through reflection, and a failure there is
		// ignored.
		try { // 以下是去除方法
			this.webView.removeJavascriptInterface("searchBoxJavaBridge_"); // 搜索框
			this.webView.removeJavascriptInterface("accessibility"); // 可访问性
			this.webView.removeJavascriptInterface("accessibilityTraversal"); // 可访问性
		} catch (Throwable t) {
			try { // 以下是反射方法
				Method removeMethod = this.webView.getClass().getMethod("removeJavascriptInterface", String.class);
				if (removeMethod != null) {
					removeMethod.invoke(this.webView, new Object[] { "searchBoxJavaBridge_" });
					removeMethod.invoke(this.webView, new Object[] { "accessibility" });
					removeMethod.invoke(this.webView, new Object[] { "accessibilityTraversal" });
				}
			} catch (Throwable e) {
			}
		}

		// On API 19 and above, cached content is used when present and the network is used
		// otherwise.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4版本以上
			this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 缓存
		}
	}

	/**
	 * super.onBackPressed is never called. With history and no load error, Back does nothing. With
	 * a load error, a network-error result is stored and the activity finishes. Without history,
	 * the p.a() result is stored and the activity finishes.
	 */
	public void onBackPressed() {
		if (this.webView.canGoBack()) {
			if (this.loadFailed) {
				q status = q.a(q.NETWORK_ERROR.a());
				p.a = p.a(status.a(), status.b(), "");
				this.finish();
			}
		} else {
			p.a = p.a();
			this.finish();
		}

	}

	/**
	 * Wakes a thread blocked on AuthTask.a before the activity closes, so that thread can read the
	 * p.a value set just before this call.
	 */
	public void finish() {
		synchronized (AuthTask.a) {
			try {
				AuthTask.a.notify();
			} catch (Exception e) {
			}
		}

		super.finish();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Removing timeoutRunnable keeps a pending post from running after destruction. A throw from
	 * destroy() is ignored, and the field is nulled so nothing reuses the dead view.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (this.handler != null) {
			this.handler.removeCallbacks(this.timeoutRunnable);
		}
		dismissLoading();
		if (this.webView != null) {
			this.webView.removeAllViews();

			try {
				this.webView.destroy();
			} catch (Throwable t) {
			}

			this.webView = null;
		}

	}

	final class H5WebViewClient extends WebViewClient {
		private H5WebViewClient() {
		}

		/**
		 * Marks the load as failed so a later Back press reports a network error.
		 */
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { // 接收到错误
			H5AuthActivity.this.loadFailed = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * The failure is recorded as a statistic, and then the default WebViewClient handling
		 * cancels the load.
		 */
		public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { // 接收到ssl错误
			com.alipay.sdk.app.statistic.a_2.a("net", "SSLAUTHError", "证书错误"); // ssl错误
			H5AuthActivity.this.sslProceed = false; // 不继续
			super.onReceivedSslError(view, handler, error); // 取消加载

		}

		/**
		 * Always returns true, so the WebView never navigates on its own. Ordinary URLs are loaded
		 * explicitly below, and an empty URL loads nothing.
		 */
		public final boolean shouldOverrideUrlLoading(WebView view, String url) { // 是否重写url加载
			if (!TextUtils.isEmpty(url)) { // 不空
				// The two app-launch prefixes are compared case-insensitively.
				if (!url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase())
						&& !url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase())) {
					// Only these two exact URLs quit with the p.a() result.
					if (TextUtils.equals(url, "sdklite://h5quit") || TextUtils.equals(url, "http://m.alipay.com/?action=h5quit")) {
						p.a = p.a(); // 获得结果
						H5AuthActivity.this.finish();
					} else if (url.startsWith("sdklite://h5quit?result=")) { // 带结果退出
						try {
							String result = url.substring(url.indexOf("sdklite://h5quit?result=")
									+ "sdklite://h5quit?result=".length()); // 获得子字符串
							int endCode = Integer.parseInt(result.substring(result.lastIndexOf("&end_code=")
									+ "&end_code=".length())); // 解析
							if (endCode == q.SUCCEEDED.a()) {
								String decoded = URLDecoder.decode(url);
								String resultCode = decoded.substring(
										decoded.indexOf("sdklite://h5quit?result=") + "sdklite://h5quit?result=".length(),
										decoded.lastIndexOf("&end_code="));
								q status = q.a(endCode);
								p.a = p.a(status.a(), status.b(), resultCode); // 成功
							} else {
								q status = q.a(q.FAILED.a()); // 状态失败
								p.a = p.a(status.a(), status.b(), "");
							}
						} catch (Exception e) {
							p.a = p.b();
						}

						// Runs whether parsing succeeded or threw.
						H5AuthActivity.this.runOnUiThread(new h(this));
					} else {
						view.loadUrl(url);
					}
				} else {
					try {
						// Nothing happens unless i.a returns info for the package
						// com.eg.android.AlipayGphone. A signature that differs from the expected
						// string is only logged, and nothing is launched.
						com.alipay.sdk.util.i.a_2 appInfo = com.alipay.sdk.util.i.a(H5AuthActivity.this, "com.eg.android.AlipayGphone");
						if (appInfo != null) {
							String signature = com.alipay.sdk.util.i.a(appInfo.a);
							if (signature != null && !TextUtils.equals(signature,
									"b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")) { // 签名错误
								com.alipay.sdk.app.statistic.a_2.a("biz", "ClientSignError", signature);
							} else {
								String targetUrl = url.startsWith("intent://platformapi/startapp")
										? url.replaceFirst("intent://platformapi/startapp\\?",
												"alipays://platformapi/startApp?")
										: url;
								Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(targetUrl));
								H5AuthActivity.this.startActivity(intent);
							}
						}
					} catch (Throwable t) {
					}
				}
			}

			return true;
		}

		/**
		 * Every page start, redirects included, shows the dialog and posts another delayed copy of
		 * timeoutRunnable.
		 */
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			H5AuthActivity.this.showLoading();
			H5AuthActivity.this.handler.postDelayed(H5AuthActivity.this.timeoutRunnable, 30000L);
			super.onPageStarted(view, url, favicon);
		}

		public final void onPageFinished(WebView view, String url) {
			H5AuthActivity.this.dismissLoading();
			// removeCallbacks drops every pending post of this runnable, including copies queued
			// by earlier redirects.
			H5AuthActivity.this.handler.removeCallbacks(H5AuthActivity.this.timeoutRunnable);
		}
	}
}
