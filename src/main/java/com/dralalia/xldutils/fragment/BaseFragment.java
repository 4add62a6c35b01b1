/*
 * Base fragment that keeps the host context and screen width from attach, opens one
 * SharedPreferences file on demand, and manages one reusable loading dialog and toasts. The
 * preferences file is named by AppInitializer.spName, or by the package name when that is empty.
 * Every helper that uses context needs onAttach to have run first.
 */
package com.dralalia.xldutils.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dralalia.xldutils.AppInitializer;
import com.dralalia.xldutils.R;
import com.dralalia.xldutils.helper.DisplayUtils;
import com.dralalia.xldutils.helper.StringUtils;
import com.dralalia.xldutils.helper.ToastUtils;
import com.dralalia.xldutils.widget.LoadingDialog;

public class BaseFragment extends Fragment {
    /**
     * Cached by getPreferences on its first call and reused afterwards.
     */
    protected SharedPreferences prefs;
    protected Context context;
    protected int screenWidth;
    private LoadingDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getPreferences needs this set, so call it only after attach; before then showProgress
        // and showToast do nothing.
        context = activity;
        // Read once at attach; subclasses derive sizes from it, such as ImageGridFragment's
        // quarter-width thumbnails.
        screenWidth = DisplayUtils.getScreenWidth(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public SharedPreferences getPreferences() {
        // Opened once. For example, if spName is empty, the file is named after the package, such
        // as "com.example.app".
        if (prefs == null) {
            String spName;
            if (StringUtils.isEmpty(AppInitializer.spName)) {
                spName = context.getPackageName();
            } else {
                spName = AppInitializer.spName;
            }
            prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(int id) {
        // Returns null before onCreateView or after the view is destroyed. The cast is unchecked,
        // so a wrong target type only fails where the caller assigns the result.
        return getView() == null ? null : (T) getView().findViewById(id);
    }

    protected String getPref(String key) {
        // A missing key gives an empty string, never null.
        return getPreferences().getString(key, "");
    }

    protected boolean getBooleanPref(String key) {
        return getPreferences().getBoolean(key, false);
    }

    protected void clearPreferences() {
        // Removes every key in the shared file, not only this fragment's keys; apply writes to
        // disk asynchronously.
        getPreferences().edit().clear().apply();
    }

    protected void showProgress() {
        showProgress("");
    }

    protected void showProgress(CharSequence msg) {
        showProgress(msg, false);
    }

    protected void showProgress(CharSequence msg, boolean cancelable) {
        if (context != null) {
            // One dialog per fragment: repeated calls update its message and cancel flag instead
            // of stacking dialogs.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(context, R.style.Theme_ProgressDialog);
            }
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public void hideProgress() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        if (context != null) {
            ToastUtils.getInstance(context).show(msg);
        }
    }
}
