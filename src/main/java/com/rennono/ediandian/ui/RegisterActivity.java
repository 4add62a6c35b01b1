/*
 * Verifies a phone number by SMS code before registration continues. onCreate registers an SMSSDK
 * event handler. The get-code button sends countryCode and phone. When the SDK confirms the send,
 * the handler starts a 60-second countdown that keeps that button disabled. The action button
 * submits the typed code, and a confirmed code opens RegisterInfoActivity with phone and
 * countryCode and closes this screen. The fields phone, code and countryCode are kept current by
 * text-change and activity-result callbacks, and both requests read them. onDestroy unregisters
 * the handler and cancels the timer.
 */
package com.rennono.ediandian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.IntentBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends TitleBarActivity {

    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;
    @BindView(R.id.btn_city_code)
    LinearLayout btnCityCode;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_getCode)
    TextView tvGetCode;
    @BindView(R.id.tv_action)
    TextView tvAction;

    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private EventHandler eventHandler;
    /**
     * Replaced on every edit of et_phone; null until the first edit, and read by both SMS
     * requests.
     */
    private String phone;
    /**
     * Trimmed text of et_code, refreshed on each edit; null until the first edit.
     */
    private String code;
    /**
     * True from a confirmed code send until the countdown ends, so onPhoneTextChange cannot
     * re-enable the button mid-countdown.
     */
    private boolean waitingForCode = false;
    /**
     * Dialing prefix without the "+", defaulting to 86 and replaced by the result of
     * CountryCodeActivity.
     */
    private String countryCode = "86";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any bound view is touched, including the countdown and handler
        // callbacks.
        ButterKnife.bind(this);
        //注册一个事件回调，用于处理发送验证码和验证的结果
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // Any result other than RESULT_COMPLETE is treated as a failure, with data cast to
                // Throwable.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                Toast.makeText(RegisterActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                                // Forwards the verified phone and prefix for the next screen;
                                // finish removes this screen so back does not return here.
                                IntentBuilder.with(RegisterActivity.this).putString("phone", phone)
                                        .putString("countryCode", countryCode).to(RegisterInfoActivity.class)
                                        .start();
                                finish();
                            }
                        });

                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                                // The countdown starts only after the send is confirmed, and the
                                // flag stops typing from re-enabling the button.
                                countDownTimer.start();
                                waitingForCode = true;
                                tvGetCode.setEnabled(false);
                            }
                        });

                    }
                } else {
                    ((Throwable) data).printStackTrace();

                    final Throwable throwable = ((Throwable) data);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            try {
                                // The failure message is parsed as JSON and a non-empty "detail"
                                // is toasted; if it is not JSON or has no detail, only the dialog
                                // is dismissed.
                                JSONObject object = new JSONObject(throwable.getMessage());
                                String des = object.optString("detail");
                                if (!TextUtils.isEmpty(des)) {
                                    Toast.makeText(RegisterActivity.this, des, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        };
        // Must be registered before any request is sent, or its result would not reach this
        // handler.
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调

    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("注册");
    }

    @OnClick({R.id.tv_getCode, R.id.tv_action, R.id.btn_city_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            /** 获取验证码*/
            case R.id.tv_getCode:
                /** 请验证手机号码 */
                requestVerifyCode();
                break;
            case R.id.tv_action:
                /** 提交验证码 */
                submitVerifyCode();
                break;
            case R.id.btn_city_code:
                // Request code 100 is the one onActivityResult checks for the chosen country code.
                IntentBuilder.with(this).to(CountryCodeActivity.class).startForResult(100);
                break;
        }
    }

    /**
     * Runs 60000 ms in 1000 ms ticks; with 42300 ms left the label shows 42 (integer division).
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Skips the label update once the activity is finishing or destroyed.
            if (!isFinishingOrDestroyed())
                tvGetCode.setText(String.format("%s", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            tvGetCode.setText("获取验证码");
            waitingForCode = false;
            // After the countdown ends, the button is enabled only when a phone number has been
            // typed.
            if (TextUtils.isEmpty(phone) || !(phone.length() > 0)) {
                tvGetCode.setEnabled(false);
            } else
                tvGetCode.setEnabled(true);
        }
    };

    /**
     * 手机号输入框发生改变的监听方法
     */
    @OnTextChanged(R.id.et_phone)
    void onPhoneTextChange(Editable editable) {
        // A null editable is treated as an empty number, which disables the button.
        phone = editable == null ? "" : editable.toString();
        if (TextUtils.isEmpty(phone) || !(phone.length() > 0)) {
            tvGetCode.setEnabled(false);
        } else {
            if (!waitingForCode)
                tvGetCode.setEnabled(true);
        }
    }

    @OnTextChanged(R.id.et_code)
    void onCodeChanged() {
        code = etCode.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the country picker result (code 100, RESULT_OK) is handled; its "code" extra
        // becomes the prefix, shown as, for example, "+86".
        if (requestCode == 100 && resultCode == RESULT_OK) {
            countryCode = data.getStringExtra("code");
            tvCountryCode.setText("+" + countryCode);
        }
    }

    /**
     * 请求验证电话号码
     */
    public void requestVerifyCode() {
        showLoadingDialog();
        // The loading dialog stays up until eventHandler reports EVENT_GET_VERIFICATION_CODE or a
        // failure.
        SMSSDK.getVerificationCode(countryCode, phone);
    }

    /**
     * 提交验证码，其中的code表示验证码
     */
    public void submitVerifyCode() {
        showLoadingDialog();
        // The outcome arrives in eventHandler as EVENT_SUBMIT_VERIFICATION_CODE or as a failure.
        SMSSDK.submitVerificationCode(countryCode, phone, code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops SMSSDK callbacks into a destroyed screen; cancelling the timer keeps onFinish from
        // touching released views.
        SMSSDK.unregisterEventHandler(eventHandler);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
