/*
 * Shows the bank name passed in and lets the user enter the reserved phone and an SMS code. It
 * binds the card once the code checks out. Phone edits toggle the get-code button, together with a
 * sending flag that a 60-second countdown holds true between a successful send and its finish.
 * Submitting chains two requests, the code check and then the bind call; success returns RESULT_OK
 * and finishes. onDestroy cancels the countdown so its ticks stop with the screen.
 */
package com.rennono.ediandian.ui.wallet;

import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ApiException;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.TwoTextLinearView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BindBankCardStepTwoActivity extends TitleBarActivity {

    @BindView(R.id.ttlv_carType)
    TwoTextLinearView ttlv_carType;
    @BindView(R.id.tl_phone)
    TextInputLayout tl_phone;
    @BindView(R.id.tl_code)
    TextInputLayout tl_code;
    @BindView(R.id.tv_getCode)
    TextView tv_getCode;

    private String userId;    // 用户ID
    private String bankName;  // 银行名称
    private String bankCardNum;// 银行卡号，用字符串接收
    private String logo;      // 银行logo
    private String cardUserName;  // 持卡人用户名
    private String phone;     // 预留手机号
    private String code;      // 验证码


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_bank_card_step_two;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setTitleText("绑定银行卡");

        // Bank name, card number, holder name and logo come from the intent; userId comes from
        // shared preferences.
        userId = SpUtils.getString("userId");
        bankName = getIntent().getStringExtra("bankName");
        bankCardNum = getIntent().getStringExtra("bankCardNum");
        cardUserName = getIntent().getStringExtra("cardUserName");
        logo = getIntent().getStringExtra("logo");

        ttlv_carType.setRightText(bankName);
    }

    @OnTextChanged(R.id.et_phone)
    void onPhoneChanged(Editable s) {
        // Trimmed, so a phone made only of spaces counts as empty.
        phone = s.toString().trim();
        // Any non-empty value passes; no format check is made here despite the error text.
        if (TextUtils.isEmpty(phone) || phone.length() <= 0) {
            tl_phone.setError("请输入正确的手机号");
            tl_phone.setErrorEnabled(true);
            tv_getCode.setEnabled(false);
        } else {
            tl_phone.setError(null);
            tl_phone.setErrorEnabled(false);
            // While a countdown runs, the button stays disabled even if the phone becomes valid
            // again; onFinish re-enables it.
            if (!sending) {
                tv_getCode.setEnabled(true);
            }
        }
    }

    @OnTextChanged(R.id.et_code)
    void onCodeChanged(Editable s) {
        // Shows an inline error whenever the trimmed code is empty; the submit path checks the
        // same condition before binding.
        code = s.toString().trim();
        if (TextUtils.isEmpty(code)) {
            tl_code.setErrorEnabled(true);
            tl_code.setError("验证码不能为空！");
        } else {
            tl_code.setErrorEnabled(false);
            tl_code.setError(null);
        }
    }

    /**
     * One handler serves both buttons, dispatched on the view id.
     */
    @OnClick({R.id.tv_getCode, R.id.action_upload})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getCode:
                if (TextUtils.isEmpty(phone)) {
                    showToast("银行卡预留手机号格式不正确");
                } else {
                    sendCode();
                }
                break;
            case R.id.action_upload:
                if (TextUtils.isEmpty(phone)) {
                    showToast("银行卡预留手机号格式不正确");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                } else {
                    // The loading dialog is shown here rather than inside bindCard;
                    // buildBindRequest dismisses it itself when the code check fails.
                    showLoadingDialog();
                    bindCard();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish, which would otherwise update views after
        // the screen is destroyed.
        countDownTimer.cancel();
    }

    /**
     * True from a successful send until the countdown finishes; onPhoneChanged reads it to keep
     * the button disabled meanwhile.
     */
    private boolean sending = false;

    /**
     * Runs 60 s with a 1 s interval; the label shows whole seconds left, e.g. 59500 ms remaining
     * displays 59.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishingOrDestroyed()) {
                tv_getCode.setText(String.format("重新获取(%s)", millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            tv_getCode.setText("获取验证码");
            sending = false;
            // The button is re-enabled only if a phone is present at the moment the countdown
            // ends.
            if (!TextUtils.isEmpty(phone) && phone.length() > 0) {
                tv_getCode.setEnabled(true);
            } else {
                tv_getCode.setEnabled(false);
            }
        }
    };

    private void sendCode() {
        // The request runs on the IO scheduler and delivers results on the main thread; the
        // loading dialog appears when subscription starts.
        ApiRequests.sendSmsCode(phone, 1, 4)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String message, JsonObject jsonObject) {
                        showToast(message);
                        // Countdown, sending flag and disabled button change only on a successful
                        // send, so a failed send leaves the button usable.
                        countDownTimer.start();
                        sending = true;
                        tv_getCode.setEnabled(false);
                    }
                });
    }

    private void bindCard() {
        // The bind request is created only inside flatMap, so it runs after the code check and
        // depends on its response.
        ApiRequests.checkSmsCode(phone, code)
                .flatMap(new Func1<ResultData<JsonObject>, Observable<ResultData<JsonObject>>>() {
                    @Override
                    public Observable<ResultData<JsonObject>> call(ResultData<JsonObject> resultData) {
                        return buildBindRequest(resultData);
                    }

                    public Observable<ResultData<JsonObject>> buildBindRequest(ResultData<JsonObject> resultData) {
                        // Result code 0 counts as a passed check. Any other code becomes an
                        // ApiException carrying the server message; this skips the bind call and
                        // goes to the subscriber's error path.
                        if (resultData.getResult_code() == 0) {
                            return ApiRequests.bindBankCard(userId, bankName, bankCardNum, logo, cardUserName, phone);
                        } else {
                            dismissLoadingDialog();
                            return Observable.error(new ApiException(-1, resultData.getMessage()));
                        }
                    }
                })
                .subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String message, JsonObject jsonObject) {
                        // Shows the bind response's message, then reports RESULT_OK to the caller
                        // and closes.
                        showToast(message);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
