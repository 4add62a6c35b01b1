/*
 * Base subscriber for API calls that emit ResultData. Each item is stored, the activity's or
 * fragment's loading state is cleared, and a result_code of 0 goes to onSuccess, while any other
 * code becomes an ApiException routed through onError. onError maps network, parse and API
 * failures to a code and a message, then shows it as a toast unless a subclass overrides
 * shouldShowToast or showError. The screen is held only through weak references, so a pending
 * request does not keep a destroyed screen alive, and UI calls are skipped once the screen is
 * gone.
 */
package com.dralalia.xldutils.subscriber;

import com.google.gson.JsonSyntaxException;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.activitys.LoadingActivity;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.fragment.LazyFragment;
import com.dralalia.xldutils.fragment.RecyclerListFragment;
import com.dralalia.xldutils.helper.ResultStore;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class ResultSubscriber<T> extends ProgressSubscriber {

    public static final String requestErrorMessage = "请求出错啦！";
    private static final String dataErrorMessage = "数据解析出错啦！";
    private static final String emptyMessage = "";
    /**
     * Exactly one of activityRef and fragmentRef is set, depending on which constructor was used;
     * the other stays null.
     */
    private WeakReference<BaseActivity> activityRef;
    private WeakReference<LazyFragment> fragmentRef;

    @Override
    public void onNext(Object o) {
        // Every item must be a ResultData; anything else fails with a ClassCastException.
        handleResult((ResultData) o);
    }

    public ResultSubscriber(BaseActivity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
    }

    public ResultSubscriber(LazyFragment fragment) {
        super(fragment);
        fragmentRef = new WeakReference<>(fragment);
    }

    public void handleResult(ResultData<T> data) {
        super.onNext(data);
        ResultStore.store(data);
        hideLoading();
        // result code 0 means success, anything else is reported as an ApiException
        if (data.getResult_code() == 0) {
            onSuccess(data.getMessage(), data.getData());
        } else {
            onError(new ApiException(data.getResult_code(), data.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        hideLoading();
        // Unrecognised exceptions keep these defaults: code -1 and an empty message. An
        // ApiException keeps its own code and message, so result_code 3 with message "x" is shown
        // as "x" with code 3.
        int errorCode = -1;
        String message = "";
        if (e instanceof JsonSyntaxException) {
            message = dataErrorMessage;
        } else if (e instanceof ConnectException) {
            message = requestErrorMessage;
        } else if (e instanceof SocketTimeoutException) {
            message = requestErrorMessage;
        } else if (e instanceof ApiException) {
            errorCode = ((ApiException) e).getErrorCode();
            message = e.getMessage();
        }
        showError(errorCode, message);
    }

    protected void showError(int code, String message) {
        if (shouldShowToast()) {
            showToast(message);
        }
    }

    private void showToast(String message) {
        if (activityRef != null) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.showToast(message);
            }
        }
        if (fragmentRef != null) {
            LazyFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showToast(message);
            }
        }
    }

    private void hideLoading() {
        if (activityRef != null) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoadingDialog();
                // LoadingActivity and RecyclerListFragment also stop their refresh indicator.
                if (activity instanceof LoadingActivity) {
                    ((LoadingActivity) activity).setRefreshing(false);
                }
            }
        }
        if (fragmentRef != null) {
            LazyFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.hideProgress();
                if (fragment instanceof RecyclerListFragment) {
                    ((RecyclerListFragment) fragment).setRefreshing(false);
                }
            }
        }
    }

    /**
     * Subclasses return false to suppress error toasts while keeping the rest of onError.
     */
    protected boolean shouldShowToast() {
        return true;
    }

    public abstract void onSuccess(String message, T data);
}
