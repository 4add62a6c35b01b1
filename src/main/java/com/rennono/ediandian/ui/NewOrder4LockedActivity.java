/*
 * Shows an order screen over the lock screen. `onCreate` adds window flags that wake the device
 * and show the window above the keyguard, then hands over to the base class; `initViews` binds the
 * views with ButterKnife. Tapping the order status turns off the keyguard and opens MainActivity,
 * while the close view just finishes.
 */
package com.rennono.ediandian.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.helper.IntentBuilder;

/***
 * 锁屏订单
 */
public class NewOrder4LockedActivity extends BaseActivity {

  @BindView(R.id.tv_closeOrderView)
  TextView tv_closeOrderView;

  @Override
  protected int getContentViewId() {
    return R.layout.activity_new_order4_locked;
  }

  @Override
  protected void initViews() {
    setTranslucentStatus(false);

    ButterKnife.bind(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Flags are added before `super.onCreate` so the window already has them when content is set.
    // They keep the screen on, show over the lock screen, turn the screen on and dismiss the
    // keyguard.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    super.onCreate(savedInstanceState);
  }

  @OnClick({R.id.tv_order_status, R.id.tv_closeOrderView})
  void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.tv_order_status:
        //关闭键盘锁
        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        // The KeyguardLock is a local that is not stored, so nothing here ever calls
        // `reenableKeyguard` on it.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("");
        kl.disableKeyguard();//解锁

        //跳转到主界面
        IntentBuilder.with(this).to(MainActivity.class).start();
        break;
      // Closing leaves the keyguard state as the window flags set it.
      case R.id.tv_closeOrderView:
        finish();
        break;
    }
  }
}
