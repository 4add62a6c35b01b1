/*
 * Base for fragments, typically ViewPager pages, that load data only once the view exists and the
 * page is first shown, then report later visibility changes. lazyLoad is a two-call gate fed by
 * onActivityCreated and the first setUserVisibleHint(true): the first call only sets a flag, and
 * later calls run loadData. After that, resumes, pauses and hint changes reach onVisible and
 * onInvisible. The class also binds ButterKnife and a ViewFinder to each new view and keeps Rx
 * subscriptions that are unsubscribed on detach.
 */
package com.dralalia.xldutils.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.lang.reflect.Field;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.dralalia.xldutils.view.holder.ViewFinder;

public abstract class LazyFragment extends BaseFragment {
    protected ViewFinder viewFinder;
    /**
     * Created in onActivityCreated, so addSubscription must not be called before then.
     */
    private CompositeSubscription subscriptions;
    private boolean isViewInitialized;
    /**
     * The three flags skip the first resume, the first visible hint and the first hidden hint,
     * because the first appearance is handled by lazyLoad.
     */
    private boolean isFirstResume = true;
    private boolean isFirstVisible = true;
    private boolean isFirstHidden = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An unsubscribed composite would unsubscribe anything added to it at once, so a new one
        // is made.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        // If setUserVisibleHint(true) came earlier, as for the current pager page, this second
        // call runs loadData; otherwise it only sets the flag, and the first visible hint loads
        // later.
        lazyLoad();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A layout id of 0 means the subclass supplies no layout, so the default, view-less result
        // is used.
        if (getLayoutId() != 0) {
            return inflater.inflate(getLayoutId(), container, false);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and the ViewFinder are renewed for each new view, because views are destroyed
        // and recreated across a fragment's life.
        ButterKnife.bind(this, view);
        viewFinder = new ViewFinder(view);
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            // Resume counts as becoming visible only for the page the user actually sees.
            if (getUserVisibleHint()) {
                onVisible();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                lazyLoad();
            } else {
                onVisible();
            }
        } else {
            if (isFirstHidden) {
                isFirstHidden = false;
            } else {
                onInvisible();
            }
        }
    }

    protected <T extends View> T findViewInLayout(int viewId) {
        return viewFinder.getView(viewId);
    }

    protected abstract void onVisible();

    protected abstract void onInvisible();

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposes every subscription added through addSubscription.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        try {
            // Clears the support Fragment's private child-manager field through reflection, so a
            // reattached fragment starts with a new child FragmentManager; if the field name is
            // absent, a RuntimeException is thrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewFinder.release();
    }

    /**
     * The first call only marks the gate and every later call loads, so loadData needs two
     * triggers; synchronized keeps two callers from both seeing the flag unset.
     */
    private synchronized void lazyLoad() {
        if (isViewInitialized) {
            loadData();
        } else {
            isViewInitialized = true;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void loadData();

}
