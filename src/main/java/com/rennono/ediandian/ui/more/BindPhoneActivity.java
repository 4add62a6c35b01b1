/*
 * Rebinds the account to a new phone number. The user enters the old and new numbers, requests an
 * SMS code for the new number, then submits that code. The SMS SDK handler registered in
 * setupViews gets both the code-sent and the code-verified results and posts each to the UI
 * thread. A verified code triggers bindPhone, which sends the number to the server and saves it
 * locally. onDestroy cancels the timer and unregisters the handler.
 */
package com.rennono.ediandian.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.CountryCodeActivity;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 绑定手机
 */

public class BindPhoneActivity extends TitleBarActivity {
	@BindView(R.id.et_old_phone)
	EditText et_old_phone;
	@BindView(R.id.et_new_phone)
	EditText et_new_phone;
	@BindView(R.id.et_code)
	EditText et_code;
	@BindView(R.id.tv_getCode)
	TextView tv_getCode;
	@BindView(R.id.tv_country_code)
	TextView tv_country_code;
	private String oldPhone;
	private String newPhone;
	private String code;
	private String userId;
	private EventHandler eventHandler;
	/**
	 * Set from a successful send until the countdown ends; while it is true, typing a new number
	 * leaves the get-code button disabled.
	 */
	private boolean codeSent = false;
	/**
	 * Passed to the SMS SDK without a '+'; onActivityResult replaces it with the picker's choice.
	 */
	private String countryCode = "86";
	/**
	 * Runs 60 000 ms in 1 000 ms ticks and shows whole seconds left, so 42 500 ms left displays
	 * "42".
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			if (!isFinishingOrDestroyed())
				tv_getCode.setText(String.format("%s", millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			tv_getCode.setText("获取验证码");
			codeSent = false;
			// When the countdown ends, the button is re-enabled only if a new number has been
			// entered.
			if (TextUtils.isEmpty(newPhone) || newPhone.length() <= 0)
				tv_getCode.setEnabled(false);
			else
				tv_getCode.setEnabled(true);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_phone;
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText("绑定手机");
		userId = SpUtils.getString("userId");
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Of the completed events, only code verified (which leads to bindPhone) and code
				// sent (which starts the countdown) are handled.
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissLoadingDialog();
								Log.e("SMS", "验证成功");
								bindPhone();
							}
						});
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissLoadingDialog();
								showToast("验证码已发送");
								countDownTimer.start();
								codeSent = true;
								tv_getCode.setEnabled(false);
							}
						});
					}
				} else {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					try {
						// The error message is parsed as JSON and its "detail" field is shown; an
						// empty detail shows nothing, and a message that is not JSON falls back to
						// the generic request-error text.
						final String des = new JSONObject(throwable.getMessage()).optString("detail");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissLoadingDialog();
								if (!TextUtils.isEmpty(des))
									showToast(des);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissLoadingDialog();
								showToast(ResultSubscriber.requestErrorMessage);
							}
						});
					}
				}
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
	}

	private void sendCode() {
		showLoadingDialog();
		// The result arrives later through eventHandler, which also dismisses the loading dialog.
		SMSSDK.getVerificationCode(countryCode, newPhone);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the country-code picker; its "code" extra is shown with a leading '+', so
		// "852" displays "+852".
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			countryCode = data.getStringExtra("code");
			tv_country_code.setText("+" + countryCode);
		}
	}

	private void bindPhone() {
		showLoadingDialog();
		// The server gets the country code followed by the number, so 86 and 1234567 give
		// 861234567, while only the bare number is saved as userPhone.
		ApiRequests.updatePhone(oldPhone, countryCode + newPhone, userId).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<JsonObject>(this) {
			@Override
			public void onSuccess(String msg, JsonObject jsonObject) {
				SpUtils.put("userPhone", newPhone);
				showToast(msg);
				setResult(RESULT_OK);
				finish();
			}

		});
	}

	@OnTextChanged(R.id.et_new_phone)
	void onNewPhoneTextChange() {
		// Empty input disables get-code; non-empty input enables it only when no code is pending.
		newPhone = et_new_phone.getText().toString().trim();
		if (!newPhone.isEmpty()) {
			if (!codeSent)
				tv_getCode.setEnabled(true);
		} else {
			tv_getCode.setEnabled(false);
		}
	}

	@OnTextChanged(R.id.et_old_phone)
	void onOldPhoneTextChange() {
		oldPhone = et_old_phone.getText().toString().trim();
	}

	@OnTextChanged(value = R.id.et_code, callback = OnTextChanged.Callback.TEXT_CHANGED)
	void onCodeChanged(Editable s) {
		code = et_code.getText().toString().trim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countDownTimer.cancel();
		SMSSDK.unregisterEventHandler(eventHandler);
	}

	@OnClick({R.id.tv_getCode, R.id.tv_action, R.id.tv_country_code})
	void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_getCode:
				if (TextUtils.isEmpty(newPhone))
					showToast("请输入绑定手机号再获取验证码！");
				else
					sendCode();
				break;
			case R.id.tv_country_code:
				IntentBuilder.with(this).to(CountryCodeActivity.class).startForResult(100);
				break;
			case R.id.tv_action:
				// The old number, the new number and the code are checked in that order. Only when
				// all three are present is the code submitted; the binding itself then happens in
				// the event handler.
				if (TextUtils.isEmpty(oldPhone))
					showToast("请输入正确的原手机号！");
				else if (TextUtils.isEmpty(newPhone))
					showToast("请输入正确的绑定手机号！");
				else if (TextUtils.isEmpty(code))
					showToast("请输入验证码");
				else {
					showLoadingDialog();
					SMSSDK.submitVerificationCode(countryCode, newPhone, code);
				}
				break;
		}
	}
}
