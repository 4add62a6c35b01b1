/*
 * Resets a forgotten password by SMS: the user enters a phone number, requests a code, types the
 * code and the new password twice, and submits. Code sending and checking go through SMSSDK, whose
 * results come back to the EventHandler registered in setupViews. That handler moves to the UI
 * thread. After a send it starts the 60-second resend countdown. After a successful check it calls
 * forgotPassword with the encrypted new password, then finishes with RESULT_OK. Text-change
 * callbacks keep the phone, code and password fields in step with the inputs, and onDestroy
 * cancels the timer and unregisters the handler.
 */
package com.rennono.ediandian.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.helper.EncryptUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/*
    忘记密码
 */
public class ForgetPasswordActivity extends TitleBarActivity {
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.et_new_password)
    EditText et_new_password;
    @BindView(R.id.et_conform_password)
    EditText et_conform_password;
    @BindView(R.id.tv_getCode)
    TextView tv_getCode;
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;

    /**
     * Trimmed input kept current by the text-change callbacks. They start empty so the checks in
     * onClick work before anything is typed.
     */
    private String phone = "", code = "", newPassword = "", confirmPassword = "";
    private EventHandler smsEventHandler;
    /**
     * True while the countdown runs; onPhoneTextChanged reads it so editing the number cannot
     * re-enable the button early.
     */
    private boolean codeSent = false;  // 验证码是否发送
    /**
     * Country calling code sent with every SMSSDK call; replaced by the CountryCodeActivity
     * result.
     */
    private String countryCode = "86";

    /**
     * Runs 60 seconds with one-second ticks, each showing the whole seconds left; for example
     * 42,000 ms remaining shows "42".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishingOrDestroyed()) {
                tv_getCode.setText(String.format("%s", millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is re-enabled only if a phone number is present.
            tv_getCode.setText("获取验证码");
            codeSent = false;
            if (!TextUtils.isEmpty(phone) && phone.length() > 0) {
                tv_getCode.setEnabled(true);
            } else {
                tv_getCode.setEnabled(false);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("忘记密码");
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, int result, final Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // A completed verification goes straight to the server password reset; its
                    // loading dialog replaces the one shown by the submit tap.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                Log.e("SMS", "验证成功");
                                showLoadingDialog();
                                ApiRequests.forgotPassword(phone, EncryptUtils.encrypt(newPassword))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ResultSubscriber<JsonObject>(ForgetPasswordActivity.this) {
                                            @Override
                                            public void onSuccess(String message, JsonObject jsonObject) {
                                                showToast(message);
                                                // RESULT_OK tells the caller the password was
                                                // changed.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                            }
                        });
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                Toast.makeText(ForgetPasswordActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                                // Starting the timer and setting codeSent together keep the button
                                // disabled for the full 60 seconds.
                                countDownTimer.start();
                                codeSent = true;
                                tv_getCode.setEnabled(false);
                            }
                        });
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                    // On failure, data is cast to Throwable, and its message is parsed as JSON to
                    // read "detail"; a non-JSON message (e.g. a network error) shows the error too.
                    Throwable throwable = (Throwable) data;

                    try {
                        JSONObject object = new JSONObject(throwable.getMessage());
                        final String des = object.optString("detail");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                // On this JSON path the toast appears only when "detail" is
                                // non-empty; an empty detail just closes the dialog.
                                if (!TextUtils.isEmpty(des)) {
                                    Toast.makeText(ForgetPasswordActivity.this, "提交错误信息", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                Toast.makeText(ForgetPasswordActivity.this, "提交错误信息", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @OnTextChanged(R.id.et_phone)
    void onPhoneTextChanged() {
        phone = et_phone.getText().toString().trim();
        // An empty number always disables the button; a non-empty one enables it only when no
        // countdown is running.
        if (TextUtils.isEmpty(phone) || phone.length() <= 0) {
            tv_getCode.setEnabled(false);
        } else if (!codeSent) {
            tv_getCode.setEnabled(true);
        }
    }

    @OnTextChanged(R.id.et_code)
    void onCodeChanged() {
        code = et_code.getText().toString().trim();
    }

    @OnTextChanged(R.id.et_new_password)
    void onNewPasswordChanged() {
        newPassword = et_new_password.getText().toString().trim();
    }

    @OnTextChanged(R.id.et_conform_password)
    void onConformPasswordChanged() {
        confirmPassword = et_conform_password.getText().toString().trim();
    }

    // 忘记密码
    private void resetPassword() {
        // Checks the code with the server first. Only result_code 0 leads to the forgotPassword
        // request; any other code shows the server message and closes the dialog.
        ApiRequests.checkSmsCode(phone, code)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .flatMap(new Func1<ResultData<JsonObject>, Observable<ResultData<JsonObject>>>() {
                    @Override
                    public Observable<ResultData<JsonObject>> call(ResultData<JsonObject> resultData) {
                        Observable<ResultData<JsonObject>> observable = null;
                        if (resultData.getResult_code() == 0) {
                            observable = ApiRequests.forgotPassword(phone, EncryptUtils.encrypt(newPassword));
                        } else {
                            showToast(resultData.getMessage());
                            dismissLoadingDialog();
                        }
                        return observable;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<JsonObject>(ForgetPasswordActivity.this) {
                    @Override
                    public void onSuccess(String message, JsonObject jsonObject) {
                        showToast(message);
                        finish();
                    }
                });
    }

    @OnClick({R.id.tv_getCode, R.id.tv_action, R.id.btn_city_code})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getCode:   // 获取验证码
                requestCode();
                break;
            case R.id.tv_action:
                // Checked in order: phone, code, then that both passwords match. Two empty
                // passwords count as matching.
                if (phone.isEmpty()) {
                    showToast("不是有效的手机号码！");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空！");
                } else if (!TextUtils.equals(newPassword, confirmPassword)) {
                    showToast("两次密码不一致！");
                } else {
                    // submit information
                    showLoadingDialog();
                    // The loading dialog stays up until smsEventHandler reports the verification
                    // result.
                    submitCode();
                }
                break;
            case R.id.btn_city_code:
                IntentBuilder.with(this)
                        .to(CountryCodeActivity.class)
                        .startForResult(100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with RESULT_OK updates the code, which is shown with a leading "+", for
        // example "+86".
        if (requestCode == 100 && resultCode == RESULT_OK) {
            countryCode = data.getStringExtra("code");
            tvCountryCode.setText("+" + countryCode);
        }
    }

    public void requestCode() {
        showLoadingDialog();
        // Returns before the SMS is sent; the outcome arrives in smsEventHandler as
        // EVENT_GET_VERIFICATION_CODE or as a failure.
        SMSSDK.getVerificationCode(countryCode, phone);
    }

    public void submitCode() {
        // The outcome arrives in smsEventHandler as EVENT_SUBMIT_VERIFICATION_CODE or as a
        // failure.
        SMSSDK.submitVerificationCode(countryCode, phone, code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps later ticks and onFinish from touching views, and unregistering stops
        // SMSSDK from calling back into this finished activity.
        countDownTimer.cancel();
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

}
