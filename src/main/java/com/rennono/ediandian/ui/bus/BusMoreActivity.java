/*
 * Runs the bus driver's "more" screen. setupViews fills in the version and service-phone rows, and
 * onClick sends each row tap, by view id, to another screen, a phone call, an update check or
 * sign-out. Confirmed sign-out and a result code 13 from any launched activity end the same way:
 * CoreService is stopped, result 11 goes back to the caller, and the screen finishes. That lets
 * the caller tell a logout from a plain back. Every activity result is also forwarded to
 * UMShareAPI so the share SDK gets its callbacks.
 */
package com.rennono.ediandian.ui.bus;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennono.ediandian.R;
import com.rennono.ediandian.application.MTApplication;
import com.rennono.ediandian.config.UrlUtils;
import com.rennono.ediandian.network.netty.service.CoreService;
import com.rennono.ediandian.ui.InviteFriendsActivity;
import com.rennono.ediandian.ui.more.AboutUsActivity;
import com.rennono.ediandian.ui.more.AccountSafeActivity;
import com.rennono.ediandian.ui.more.FeedBackActivity;
import com.rennono.ediandian.ui.more.MessageCenterActivity;
import com.rennono.ediandian.ui.more.PlatformAgreementActivity;
import com.rennono.ediandian.ui.wallet.MineWalletActivity;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;
import com.umeng.socialize.UMShareAPI;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.DialogUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.ResultStore;
import com.dralalia.xldutils.view.TwoTextLinearView;

public class BusMoreActivity extends TitleBarActivity {

    @BindView(R.id.tv_version)
    TwoTextLinearView ttlv_version;


    @BindView(R.id.tv_platform_service)
    TwoTextLinearView tv_platform_service;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bus_more;
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("更多");
        // The version row shows the installed version name. The service row shows
        // MTApplication.servicePhone, the same number that is dialled when the row is tapped.
        ttlv_version.setRightText(ResultStore.getVersionName(this));
        tv_platform_service.setRightText(MTApplication.servicePhone);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result-code check, so share callbacks are delivered even when this
        // screen is about to close.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so a 13 from any launched activity logs out. For example,
        // AccountSafeActivity started with request 0 returns 13: the service stops, 11 is returned
        // and the screen finishes.
        if (resultCode == 13) {
            stopService(new Intent(this, CoreService.class));
            setResult(11);
            finish();
        }
    }


    @OnClick({R.id.tv_mine_income, R.id.tv_messages, R.id.tv_account, R.id.tv_feedback, R.id.tv_share,
            R.id.tv_platform_agreement, R.id.tv_about_us, R.id.action_sign_out, R.id.tv_version, R.id.tv_platform_service})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_mine_income:
                IntentBuilder.with(context).to(MineWalletActivity.class).start();
                break;
            case R.id.tv_messages:
                IntentBuilder.with(context).to(MessageCenterActivity.class).start();
                break;
            case R.id.tv_account:
                // Started for result so that a logout signalled by the account screen reaches
                // onActivityResult.
                IntentBuilder.with(context).to(AccountSafeActivity.class).startForResult(0);
                break;
            case R.id.tv_feedback:
                IntentBuilder.with(context).to(FeedBackActivity.class).start();
                break;
            case R.id.tv_share:
                IntentBuilder.with(this).to(InviteFriendsActivity.class).start();
                break;
            case R.id.tv_platform_agreement:

                // The page URL is built from the server URL: "/StarTrip/" is replaced by
                // "/CarOfChainese/", then the resource path is appended. A server URL without
                // "/StarTrip/" is used unchanged.
                IntentBuilder.with(context)
                        .to(PlatformAgreementActivity.class)
                        .putString("url", UrlUtils.getServerUrl().replace("/StarTrip/", "/CarOfChainese/") + "resources/platform/driver/1477548159575.html")
                        .start();
                break;
            case R.id.tv_about_us:
                IntentBuilder.with(context)
                        .to(AboutUsActivity.class)
                        .putString("url", UrlUtils.getServerUrl().replace("/StarTrip/", "/CarOfChainese/") + "resources/agreement/about/1477548159575.html")
                        .start();
                break;
            case R.id.tv_platform_service:
                ResultStore.callPhone(this, MTApplication.servicePhone);
                break;
            case R.id.tv_version:
                // The update helper is set up again with a theme color on every tap, then asked
                // for a user-triggered update check for this package.
                UpdateHelper.getInstance().init(this, Color.parseColor("#0A93DB"));
                UpdateHelper.getInstance().manualUpdate(getPackageName());
                break;
            case R.id.action_sign_out:
                // Nothing happens until the user confirms. The confirm branch repeats the same
                // shutdown as the code-13 path in onActivityResult.
                DialogUtils.showDialog(this, "请注意", "确定退出登录？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        stopService(new Intent(BusMoreActivity.this, CoreService.class));
                        setResult(11);
                        finish();
                    }
                });
        }
    }
}
