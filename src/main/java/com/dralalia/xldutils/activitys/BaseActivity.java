/*
 * Fixes the onCreate order for subclasses: context and screen width are set, then initWindow runs,
 * then the layout from getContentViewId is applied when it is non-zero, then initViews runs.
 * Subclasses therefore override these hooks rather than onCreate. It also owns one lazily created
 * loading dialog, which is shown only while the activity is alive and dismissed in onDestroy, plus
 * helpers for toasts, view lookup, the status bar, the exit animation and clearing saved login
 * data.
 */
package com.dralalia.xldutils.activitys;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.helper.DisplayUtils;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.helper.ToastUtils;
import com.dralalia.xldutils.widget.LoadingDialog;

/**
 * 所有Activity的基类: 布局、加载框、Toast
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected int screenWidth;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Read once in onCreate and not updated if the screen size changes later.
        screenWidth = DisplayUtils.getScreenWidth(this);
        // Runs before setContentView, so window flags and features are in place before the content
        // is attached.
        initWindow();
        // When 0 is returned, a subclass must set its own content, for example in initWindow or
        // initViews.
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }
        initViews();
    }

    /** 整个页面的布局, 0 表示子类自己设置 */
    protected int getContentViewId() {
        return 0;
    }

    protected void initWindow() {
    }

    protected void initViews() {
    }

    /** 关闭时的退出动画, 0 表示默认 */
    protected int getFinishAnim() {
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
        // Applying the transition right after finish replaces the exit animation; 0 for the
        // entering side means it has no animation.
        if (getFinishAnim() != 0) {
            overridePendingTransition(0, getFinishAnim());
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The type is inferred from the assignment, so assigning a TextView id to a Button
        // variable throws ClassCastException at that point.
        return (T) findViewById(id);
    }

    public void showToast(CharSequence msg) {
        ToastUtils.getInstance(this).show(msg);
    }

    public void showLoadingDialog() {
        // Showing a dialog on a finishing or destroyed activity fails with a window token error,
        // so the request is dropped.
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Built once and reused, so repeated calls keep one dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.Theme_ProgressDialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage("加载中...");
        // Skipping show when it is already visible allows repeated calls, which only refresh the
        // message.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isFinishingOrDestroyed() {
        // isDestroyed exists from API 17.
        return isFinishing() || isDestroyed();
    }

    /** 沉浸式状态栏 */
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT); on older devices the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                getWindow().addFlags(bits);
            } else {
                getWindow().clearFlags(bits);
            }
        }
    }

    /** 清除保存的登录信息 (the first-run pages stay seen, as every sign-out keeps them) */
    public void clearLoginInfo() {
        // Order matters: clear removes every key, including isFirst, which is then written back as
        // false.
        SpUtils.clear();
        SpUtils.put("isFirst", false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy avoids a leaked dialog window.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
