/*
 * Sign-in screen that records the phone and password as they are typed. It enables the sign-in
 * button only when both are filled and the password has at least six characters. A click sends the
 * country code joined with the phone, plus the encrypted password, to the login API. On success it
 * saves the user's details to preferences, opens MainActivity and closes itself. The country code
 * comes back from CountryCodeActivity through request code 100.
 */
package com.rennono.ediandian.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.rennono.ediandian.R;
import com.rennono.ediandian.ShowPageActivity;
import com.rennono.ediandian.bean.LoginInfo;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.EncryptUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.HashMap;
import java.util.Map;

public class SignInActivity extends TitleBarActivity {
  @BindView(R.id.action_sign_in)
  TextView action_sign_in;

  @BindView(R.id.tv_country_code)
  TextView tvCountryCode;

  /**
   * phone and password stay null until the first text change; countryCode starts as "86" until the
   * picker returns one.
   */
  private String phone, password, countryCode = "86";//輸入的手机号和密码

  @Override
  protected int getLayoutId() {
    return R.layout.activity_sign_in;
  }

  @Override
  protected void setupViews() {
    super.setupViews();
    setTitleText("华人约车司机");
    titleBar.setLeftButtonVisible(false);
    // When the "isFirst" flag is absent it reads as true, so the intro page opens on top of this
    // screen; nothing here writes the flag.
    boolean isFirst = SpUtils.getBoolean("isFirst", true);
    if (isFirst) {
      IntentBuilder.with(this).to(ShowPageActivity.class).start();
    }
  }

  @OnTextChanged(R.id.et_phone)
  void onPhoneTextChanged(Editable editable) {
    // A null Editable becomes "", and the button state is recomputed on every change.
    phone = editable == null ? "" : editable.toString();
    action_sign_in.setEnabled(isInputValid());
  }

  @OnTextChanged(R.id.et_password)
  void onPasswordTextChanged(Editable editable) {
    password = editable == null ? "" : editable.toString();
    action_sign_in.setEnabled(isInputValid());
  }

  boolean isInputValid() {
    // TextUtils.isEmpty also covers null before the first edit; for example a password of "abcde"
    // (5 chars) gives false and "abcdef" gives true.
    return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && password.length() >= 6;
  }


  private void signIn() {
    // Only emptiness is checked here; the six-character minimum is applied solely through the
    // button's enabled state.
    if (TextUtils.isEmpty(phone)) {
      showToast("手机号不能为空");
      return;
    }
    if (TextUtils.isEmpty(password)) {
      showToast("密码不能为空");
      return;
    }

    showLoadingDialog();

    // The account is the code directly followed by the number with no "+" or separator, e.g. "86"
    // and "5551234" give "865551234".
    ApiRequests.login(countryCode + phone, EncryptUtils.encrypt(password))
        .subscribe(new ResultSubscriber<LoginInfo>(this) {
          @Override
          public void onSuccess(String msg, LoginInfo loginInfo) {
            SignInActivity.this.showToast(msg);
            Map<String, Object> map = new HashMap<>();
            map.put("userIsLogin", true);
            map.put("userRole", loginInfo.getRole());
            map.put("userId", loginInfo.getId());
            map.put("isForeign", loginInfo.getIsForeign());
            map.put("userPhone", loginInfo.getPhone());
            map.put("servicePhone", loginInfo.getServicePhone());
            // All six login values are written in one putAll call.
            SpUtils.putAll(map);
            IntentBuilder.with(SignInActivity.this.context).to(MainActivity.class).start();
            // finish removes this screen from the back stack, so Back from MainActivity does not
            // return to sign-in.
            SignInActivity.this.finish();
          }
        });
  }

  @OnClick({R.id.action_sign_in, R.id.action_forget_password, R.id.action_sign_up, R.id.btn_city_code})
  void onClick(View v) {
    switch (v.getId()) {
      case R.id.action_sign_in:
        signIn();
        break;
      case R.id.action_forget_password:
        IntentBuilder.with(this).to(ForgetPasswordActivity.class).start();
        break;
      case R.id.action_sign_up:
        IntentBuilder.with(this).to(RegisterActivity.class).start();
        break;
      case R.id.btn_city_code:
        // Request code 100 must match the check in onActivityResult.
        IntentBuilder.with(this).to(CountryCodeActivity.class).startForResult(100);
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 100 && resultCode == RESULT_OK) {
      // The code is stored as returned and gets a "+" prefix only for display, while login uses it
      // raw.
      countryCode = data.getStringExtra("code");
      tvCountryCode.setText("+" + countryCode);
    }
  }
}
