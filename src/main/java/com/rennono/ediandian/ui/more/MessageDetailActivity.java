/*
 * Fetches one message by the id in the launching intent and shows its "contenturl" in the web view
 * under a fixed title. If the message loaded, closing the screen returns RESULT_OK with the list
 * position it was given.
 */
package com.rennono.ediandian.ui.more;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.WebViewActivity;
import com.dralalia.xldutils.helper.JsonWrapper;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

/**
 * 消息详情
 */
public class MessageDetailActivity extends WebViewActivity {
	private String userId;
	private String messageId;
	private int position;
	private boolean contentLoaded = false;

	@Override
	protected boolean isTitleFromWeb() {
		return false;
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText("消息详情");
		userId = SpUtils.getString("userId");
		messageId = getIntent().getStringExtra("id");
		position = getIntent().getIntExtra("position", -1);
		// A missing id is sent as an empty string rather than null.
		if (messageId == null) messageId = "";
		loadMessage();
	}

	private void loadMessage() {
		ApiRequests.getNoticeInfo(userId, messageId).subscribe(new ResultSubscriber<JsonObject>(this) {
			@Override
			protected boolean shouldShowToast() {
				return false;
			}

			@Override
			public void onSuccess(String msg, JsonObject jsonObject) {
				contentLoaded = true;
				loadUrl(new JsonWrapper(jsonObject).getString("contenturl"));
			}
		});
	}

	@Override
	public void finish() {
		// If nothing loaded, no result is set, so the caller gets Android's default canceled
		// result.
		if (contentLoaded) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
}
