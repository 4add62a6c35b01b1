/*
 * Account-security screen that shows the stored phone number masked and opens the phone-binding or
 * password-change screen. When the password screen returns RESULT_OK, this screen passes result
 * code 13 back to its own caller and closes.
 */
package com.rennono.ediandian.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.helper.StringUtils;
import com.dralalia.xldutils.view.TwoTextLinearView;

/**
 * 账户安全
 */

public class AccountSafeActivity extends TitleBarActivity {

	@BindView(R.id.ttlv_bind_phone)
	TwoTextLinearView ttlv_bind_phone;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_safe;
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText("账户安全");
		ttlv_bind_phone.setRightText(StringUtils.maskPhone(SpUtils.getString("userPhone")));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored number each time the screen returns to the front, so a number saved
		// by the binding screen shows without reopening this one.
		ttlv_bind_phone.setRightText(StringUtils.maskPhone(SpUtils.getString("userPhone")));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Only request 1, the password change, is handled; a successful phone binding
				// comes back as request 0 and leaves this screen open.
				case 1:
					setResult(13);
					finish();
					break;
			}
		}

	}

	@OnClick({R.id.ttlv_bind_phone, R.id.tv_password})
	void onClick(View v) {
		switch (v.getId()) {
			case R.id.ttlv_bind_phone:
				IntentBuilder.with(context).to(BindPhoneActivity.class).startForResult(0);
				break;
			case R.id.tv_password:
				IntentBuilder.with(context).to(ModifyPasswordActivity.class).startForResult(1);
				break;
		}
	}
}
