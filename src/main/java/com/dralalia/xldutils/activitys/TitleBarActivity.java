/*
 * Provides an abstract activity base that puts a TitleBar and the subclass's own layout inside one
 * shared root LinearLayout. onCreate sets activity_base_title as the content view, then setupViews
 * does the rest. It finds the root and the title bar, wires the back button, and appends the
 * layout from getLayoutId to rootLayout. It then optionally hides the keyboard on taps on the
 * root, and binds ButterKnife last. Subclasses adjust behaviour by overriding hasBackButton and
 * isKeyboardHiddenOnTouch. The public and protected setters all delegate to titleBar or
 * rootLayout, so they only work once setupViews has run.
 */
package com.dralalia.xldutils.activitys;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.view.TitleBar;

public abstract class TitleBarActivity extends BaseActivity {

    protected TitleBar titleBar;
    protected LinearLayout rootLayout;
    /**
     * Released in onDestroy; it stays null if setupViews never reached the bind call.
     */
    private Unbinder unbinder;

    /**
     * Layout resource that setupViews always inflates, so it must be a valid layout id.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_title);
        setupViews();
    }

    /**
     * Only detaches the view: titleBar still references it, so later setters act on a view no
     * longer shown. Any exception is printed and swallowed.
     */
    protected void removeTitleBar() {
        try {
            if (titleBar != null) {
                rootLayout.removeView(titleBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setupViews() {
        rootLayout = (LinearLayout) findView(R.id.root_layout);
        titleBar = (TitleBar) findView(R.id.titleBar);
        // hasBackButton is queried twice, for visibility and for the listener, so an override
        // should return a stable value.
        titleBar.setLeftButtonVisible(hasBackButton());

        if (hasBackButton()) {
            titleBar.setLeftButton(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        //body
        int contentId = getLayoutId();
        // With attachToRoot true, the content is appended after the children already in
        // rootLayout, and the call returns rootLayout rather than the content view.
        LayoutInflater.from(this).inflate(contentId, rootLayout, true);

        // Only clicks that reach rootLayout itself hide the keyboard; child views that consume
        // their own clicks do not trigger it.
        if (isKeyboardHiddenOnTouch()) {
            rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(v);
                }
            });
        }

        // Binding comes last so that views from both the base layout and the inflated content
        // exist when ButterKnife looks them up.
        unbinder = ButterKnife.bind(this);
    }

    /**
     * position is a child index in rootLayout, so 0 places the view above everything, including
     * the title bar; -1 appends it at the end.
     */
    protected void addViewAt(int position, View view) {
        rootLayout.addView(view, position);
    }

    protected boolean hasBackButton() {
        return true;
    }

    protected void setLeftText(String text) {
        titleBar.setLeftButton(text);
    }

    public void setLeftListener(OnClickListener onClickListener) {
        titleBar.setLeftButton(onClickListener);
    }

    public void setLeftItem(String text, int left, OnClickListener onClickListener) {
        titleBar.setLeftItem(text, left, 0, onClickListener);
    }

    public void setRightItem(String text, int right, OnClickListener onClickListener) {
        titleBar.setLeftItem(text, 0, right, onClickListener);
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    public void setTitleBarColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setTitleBarBackgroundResource(int rId) {
        titleBar.setBackgroundResource(rId);
    }

    public void setTitleBarBackground(Drawable drawable) {
        titleBar.setBackgroundDrawable(drawable);
    }

    /**
     * Overrides Activity.setTitleColor so the colour goes to the TitleBar title.
     */
    @Override
    public void setTitleColor(int color) {
        titleBar.setTitleColor(color);
    }

    public EditText getTitleEditText() {
        return titleBar.getTitleView();
    }

    protected void setItemText(int position, String text) {
        titleBar.setItemText(position, text);
    }

    protected TextView getItemView(int position) {
        return titleBar.getItemView(position);
    }

    public void setEditable(boolean canEditable) {
        titleBar.setCanEditable(canEditable);
    }

    public void setItemTextAndIcon(int position, String text, int resId) {
        titleBar.setItemTextAndIcon(position, text, resId);
    }

    /**
     * Passes 0 as the icon resource; setRightIcon instead passes a null title with an icon.
     */
    protected void setRightText(String title, OnClickListener onClickListener) {
        setRightButton(title, 0, onClickListener);
    }

    public void setRightIcon(int drawableId, OnClickListener onClickListener) {
        setRightButton(null, drawableId, onClickListener);
    }

    public void setRightButton(String title, int right, OnClickListener onClickListener) {
        titleBar.setRightButton(title, right, onClickListener);
    }

    public void setItemHidden(int position, boolean hide) {
        titleBar.setItemHidden(position, hide);
    }

    public void setContentBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    /**
     * GONE rather than INVISIBLE, so the title bar gives up its space in the layout.
     */
    public void setTitleBarHidden(boolean hide) {
        titleBar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before setupViews bound its views.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected boolean isKeyboardHiddenOnTouch() {
        return false;
    }

    /**
     * Uses the tapped view's window token; flags 0 asks for no special hide conditions.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
