/*
 * Feedback form. The title-bar submit item trims the text, rejects empty content or content with
 * emoji, and posts the rest with the stored user id. The submit item is disabled while a request
 * is running and is re-enabled after an emoji rejection, a server error or a success. A success
 * shows the server message and closes the screen, and a watcher updates the remaining-characters
 * counter as the user types.
 */
package com.rennono.ediandian.ui.more;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.helper.StringUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈
 */
public class FeedBackActivity extends TitleBarActivity {

	private EditText contentEdit;
	private TextView countView;
	private String content;
	private String userId;
	private View submitButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feed_back;
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText("意见反馈");
		setRightText("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isContentValid()) {
					submitButton.setEnabled(false);
					submitFeedback();
				} else
					showToast("文字不能为空！");
			}
		});
		// Read after setRightText; this is the view that is disabled during a submission.
		submitButton = getItemView(0);
		userId = SpUtils.getString("userId");
		contentEdit = (EditText) findView(R.id.et_content);
		countView = (TextView) findView(R.id.tv_count);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows 200 minus the current length, so 37 characters displays 163.
				countView.setText(String.format("还可以输入%s字", 200 - s.length()));
			}
		});
	}

	private boolean isContentValid() {
		// Also stores the trimmed text in content, which submitFeedback then sends.
		content = contentEdit.getText().toString().trim();
		return !TextUtils.isEmpty(content);
	}

	private void submitFeedback() {
		if (StringUtils.containsEmoji(content)) {
			showToast("反馈内容不能包含emoji表情符或特殊字符");
			submitButton.setEnabled(true);
		} else {
			showLoadingDialog();
			ApiRequests.addFeedback(userId, content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<JsonObject>(this) {
				@Override
				protected void showError(int code, String msg) {
					super.showError(code, msg);
					// Re-enabled after a server error so the user can retry.
					submitButton.setEnabled(true);
				}

				@Override
				public void onSuccess(String msg, JsonObject jsonObject) {
					submitButton.setEnabled(true);
					showToast(msg);
					finish();
				}
			});
		}
	}
}
