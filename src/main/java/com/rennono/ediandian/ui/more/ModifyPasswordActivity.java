/*
 * Password-change form. Text watchers keep trimmed copies of the old, new and confirmation
 * passwords, and the action button checks them before sending the old and new passwords,
 * encrypted, with the stored user id. A success shows the server message, returns RESULT_OK and
 * closes the screen. The forgot-password link opens a recovery screen, and if that returns
 * RESULT_OK this screen closes too.
 */
package com.rennono.ediandian.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.ForgetPasswordActivity;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.EncryptUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 修改密码
 */

public class ModifyPasswordActivity extends TitleBarActivity {

	@BindView(R.id.et_old_password)
	EditText et_old_password;
	@BindView(R.id.et_new_password)
	EditText et_new_password;
	@BindView(R.id.et_conform_password)
	EditText et_conform_password;
	private String oldPassword = "";
	private String newPassword = "";
	private String confirmPassword = "";
	private String userId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modify_password;
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText("修改登录密码");
		userId = SpUtils.getString("userId");
	}

	@OnTextChanged(R.id.et_old_password)
	void onOldPasswordTextChanged() {
		// The copy is trimmed, so a password made only of spaces counts as empty.
		oldPassword = et_old_password.getText().toString().trim();
		if (!TextUtils.isEmpty(oldPassword) && oldPassword.length() < 6) {
		}

	}

	@OnTextChanged(R.id.et_new_password)
	void onNewPasswordTextChanged() {
		newPassword = et_new_password.getText().toString().trim();
		if (!TextUtils.isEmpty(newPassword) && newPassword.length() < 6) {
		}
	}

	@OnTextChanged(R.id.et_conform_password)
	void onConformPasswordTextChanged() {
		confirmPassword = et_conform_password.getText().toString().trim();
		if (!TextUtils.isEmpty(confirmPassword) && TextUtils.equals(newPassword, confirmPassword)) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0:
					// Request 0 is the forgot-password screen; after it succeeds this screen
					// closes without setting a result.
					finish();
					break;
			}
		}
	}

	private void changePassword() {
		ApiRequests.updatePassword(userId, EncryptUtils.encrypt(oldPassword), EncryptUtils.encrypt(newPassword))
				.subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
			@Override
			public void call() {
				showLoadingDialog();
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<JsonObject>(this) {
			@Override
			public void onSuccess(String msg, JsonObject jsonObject) {
				showToast(msg);
				// The account-security screen treats this RESULT_OK on its request 1 by returning
				// 13 to its own caller and closing.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@OnClick({R.id.tv_forgetPassword, R.id.tv_action})
	void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_forgetPassword:
				IntentBuilder.with(context).to(ForgetPasswordActivity.class).startForResult(0);
				break;
			case R.id.tv_action:
				// The checks run in order: the old password must have at least 6 characters, the
				// new one at least 6, and the confirmation must equal the new one. With old
				// "abc123", new "xyz789" and confirmation "xyz78", only the last check fails. The
				// first failure shows its toast and nothing is sent.
				if (TextUtils.isEmpty(oldPassword) || oldPassword.length() < 6)
					showToast("请输入至少6位原密码");
				else if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6)
					showToast("请输入至少6位新密码");
				else if (!TextUtils.equals(newPassword, confirmPassword))
					showToast("两次密码不一致！");
				else {
					changePassword();
				}
				break;
		}
	}
}
