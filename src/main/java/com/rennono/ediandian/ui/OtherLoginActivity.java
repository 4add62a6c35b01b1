/*
 * Shows a dialog-style screen that takes 80% of the screen width and ignores both outside touches
 * and the back key. Its only exit is the action view, which sets RESULT_OK, clears the stored
 * login info and opens SignInActivity.
 */
package com.rennono.ediandian.ui;

import android.os.Build;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.helper.IntentBuilder;

public class OtherLoginActivity extends BaseActivity{

  @Override
  protected int getContentViewId() {
    return R.layout.activity_other_login;
  }


  @Override
  protected void initViews() {
    ButterKnife.bind(this);
    // `setFinishOnTouchOutside` requires API 11, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setFinishOnTouchOutside(false);
    }

  }

  @Override
  protected int getFinishAnim() {
    return R.anim.fade_out;
  }

  @Override
  protected void initWindow() {
    super.initWindow();
    // For example, a 1080-pixel-wide screen gives a width of 864, and the height wraps the
    // content.
    int width = (int)(screenWidth * 0.8);
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    getWindow().setLayout(width,height);
  }


  /**
   * Left empty, so the back key does nothing and the action view is the only way out.
   */
  @Override
  public void onBackPressed() {
  }

  @OnClick(R.id.tv_action)
  void onClick(){
    setResult(RESULT_OK);
    clearLoginInfo();
    IntentBuilder.with(this).to(SignInActivity.class).start();
  }
}
