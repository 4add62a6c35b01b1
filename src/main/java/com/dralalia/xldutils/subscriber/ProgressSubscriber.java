/*
 * Subscriber that, when the request completes or fails, dismisses the loading dialog of the
 * activity or hides the progress of the fragment given to its constructor. onNext does nothing, so
 * subclasses override it to use the value.
 */
package com.dralalia.xldutils.subscriber;

import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.fragment.LazyFragment;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/**
 * 请求结束(完成或出错)时关闭页面的加载框
 */
public class ProgressSubscriber<T> extends Subscriber<T> {

    /**
     * Weak references keep a pending request from holding the page in memory; only the one
     * matching the constructor used is set.
     */
    private WeakReference<BaseActivity> activityRef;
    private WeakReference<LazyFragment> fragmentRef;

    public ProgressSubscriber(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public ProgressSubscriber(LazyFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        dismissProgress();
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    private void dismissProgress() {
        BaseActivity activity = activityRef == null ? null : activityRef.get();
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
        LazyFragment fragment = fragmentRef == null ? null : fragmentRef.get();
        if (fragment != null) {
            fragment.hideProgress();
        }
    }
}
