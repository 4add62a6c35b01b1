/*
 * "More" screen. It shows the app version and the service phone number in two rows, and a single
 * onClick maps each row id to an action. The actions open the message center, account safety,
 * feedback, invite, agreement or about pages, call the service phone, or sign out. Signing out, or
 * an account screen returning result code 13, stops CoreService, passes result 11 back to the
 * caller and finishes. onActivityResult also forwards every result to UMShareAPI so the share
 * library can finish its own callbacks.
 */
package com.rennono.ediandian.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennono.ediandian.R;
import com.rennono.ediandian.application.MTApplication;
import com.rennono.ediandian.config.UrlUtils;
import com.rennono.ediandian.network.netty.service.CoreService;
import com.rennono.ediandian.ui.more.AboutUsActivity;
import com.rennono.ediandian.ui.more.AccountSafeActivity;
import com.rennono.ediandian.ui.more.FeedBackActivity;
import com.rennono.ediandian.ui.more.MessageCenterActivity;
import com.rennono.ediandian.ui.more.PlatformAgreementActivity;
import com.umeng.socialize.UMShareAPI;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.DialogUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.ResultStore;
import com.dralalia.xldutils.view.TwoTextLinearView;

public class MoreActivity extends TitleBarActivity {

    @BindView(R.id.tv_version)
    TwoTextLinearView ttlv_version;

    @BindView(R.id.tv_platform_service)
    TwoTextLinearView tv_platform_service;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("更多");
        ttlv_version.setRightText(ResultStore.getVersionName(this));
        tv_platform_service.setRightText(MTApplication.servicePhone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Result 13 is matched regardless of request code. The account screen is the only one
        // started for a result here, with request code 0.
        if (resultCode == 13){
            // Same steps, in the same order, as confirming sign-out in the dialog: stop the
            // service, set result 11, finish.
            stopService(new Intent(this, CoreService.class));
            setResult(11);
            finish();
        }
    }

    @OnClick({R.id.tv_messages, R.id.tv_account, R.id.tv_feedback, R.id.tv_share, R.id.tv_platform_agreement,
            R.id.tv_about_us, R.id.tv_platform_service, R.id.action_sign_out, R.id.tv_version})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_messages:
                IntentBuilder.with(context).to(MessageCenterActivity.class).start();
                break;
            case R.id.tv_account:
                // startForResult(0) lets the account screen's result code reach onActivityResult.
                // The other screens are started with start and report nothing back.
                IntentBuilder.with(context).to(AccountSafeActivity.class).startForResult(0);
                break;
            case R.id.tv_feedback:
                IntentBuilder.with(context).to(FeedBackActivity.class).start();
                break;
            case R.id.tv_share:
                IntentBuilder.with(this).to(InviteFriendsActivity.class).start();
                break;
            case R.id.tv_platform_agreement:
                // The page URL is the server base plus a fixed resource path. The about page uses
                // another folder with the same file name.
                IntentBuilder.with(context).to(PlatformAgreementActivity.class)
                        .putString("url", UrlUtils.getServerUrl() + "resources/platform/driver/1477548159575.html")
                        .start();
                break;
            case R.id.tv_about_us:
                IntentBuilder.with(context).to(AboutUsActivity.class)
                        .putString("url", UrlUtils.getServerUrl() + "resources/agreement/about/1477548159575.html")
                        .start();
                break;
            case R.id.tv_platform_service:
                // The service row's phone number is the same MTApplication.servicePhone shown as
                // its right text.
                ResultStore.callPhone(this, MTApplication.servicePhone);
                break;
            case R.id.action_sign_out:
                // The listener is attached to the confirm button, and only its onClick stops the
                // service, sets result 11 and finishes.
                DialogUtils.showDialog(this, "请注意", "确定退出登录？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopService(new Intent(MoreActivity.this, CoreService.class));
                        setResult(11);
                        finish();
                    }
                });
                break;
        }
    }
}
