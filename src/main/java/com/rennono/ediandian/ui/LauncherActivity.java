/*
 * Splash screen. It goes fullscreen, asks for fine-location permission and fetches a launch image
 * URL through startBagCar. Whether that request succeeds or fails, navigateAfterDelay waits three
 * seconds and then opens either the sign-in screen or the main screen for the stored user role. It
 * then finishes itself.
 */
package com.rennono.ediandian.ui;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.bus.BusMainActivity;
import com.rennono.ediandian.ui.carpool.CarPoolMainActivity;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.JsonWrapper;
import com.dralalia.xldutils.helper.PermissionUtils;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ProgressSubscriber;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.image)
    SimpleDraweeView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 请求获得位置信息
        PermissionUtils.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, "获取您的位置信息", 10);

        // The request runs on the io scheduler and reports on the main thread, because onSuccess
        // writes to the image view.
        ApiRequests.startBagCar()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<JsonObject>(this){
                    @Override
                    public void onSuccess(String msg, JsonObject json) {
                        // The "fileName" field is used as a complete URI for the image.
                        String url = new JsonWrapper(json).getString("fileName");
                        image.setImageURI(Uri.parse(url));
                        navigateAfterDelay();
                    }

                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        navigateAfterDelay();
                    }

                    @Override
                    protected boolean shouldShowToast() {
                        return false;
                    }
                });
    }

    /**
     * Observable.timer emits a single tick after three seconds, so onNext runs once and navigation
     * happens once per call.
     */
    private void navigateAfterDelay() {
        ProgressSubscriber<Long> timerSub = new ProgressSubscriber<Long>(this) {
            @Override
            public void onNext(Long tick) {
                super.onNext(tick);
                // Only a logged-in user is routed by role. For example, stored role 5 opens
                // CarPoolMainActivity, 4 opens BusMainActivity, and any other value such as 1
                // opens MainActivity.
                if (SpUtils.getBoolean("userIsLogin")) {
                    IntentBuilder activityUtil = IntentBuilder.with(LauncherActivity.this.context);
                    int role = SpUtils.getInt("userRole");
                    if (role == 5) {
                        // 拼车
                        activityUtil.to(CarPoolMainActivity.class);
                    } else if (role == 4) {
                        // 巴士
                        activityUtil.to(BusMainActivity.class);
                    } else {
                        // 约车
                        activityUtil.to(MainActivity.class);
                    }
                    activityUtil.start();
                } else {
                    IntentBuilder.with(LauncherActivity.this.context).to(SignInActivity.class).start();
                }
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        Observable.timer(3, TimeUnit.SECONDS).subscribe(timerSub);
    }
}
