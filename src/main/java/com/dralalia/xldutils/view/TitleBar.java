/*
 * Builds a white title bar in code: a left button with default text 返回, a centred single-line
 * title, and a right button that starts hidden. The title is an EditText but starts non-editable,
 * so it shows as a label until setCanEditable(true) is called. The right side is reached through
 * position-indexed item methods, where position 0 is the only slot. Setting an item's text or icon
 * also makes it visible, and setItemHidden hides it again.
 */
package com.dralalia.xldutils.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏: 左边返回按钮, 中间标题(可编辑), 右边一个按钮(item 0)
 */
public class TitleBar extends RelativeLayout {

    private final TextView leftButton;
    private final EditText titleView;
    /**
     * Holds exactly one view, the right button, so any position other than 0 in the item methods
     * throws ArrayIndexOutOfBoundsException.
     */
    private final TextView[] items;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Converts 12 dp to pixels for horizontal button padding, truncating toward zero; for
        // example, density 2.0 gives 24 px and density 1.5 gives 18 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        leftButton = newButton(context, padding);
        leftButton.setText("返回");
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftButton, leftParams);

        titleView = new EditText(context);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Called before the title is added so it starts non-focusable with no cursor and cannot be
        // typed into.
        setCanEditable(false);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        TextView right = newButton(context, padding);
        // Stays hidden until setItemText, setItemTextAndIcon, setRightButton or setItemHidden(0,
        // false) shows it.
        right.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rightParams);
        items = new TextView[]{right};
    }

    private static TextView newButton(Context context, int padding) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, 0, padding, 0);
        button.setTextColor(Color.DKGRAY);
        return button;
    }

    public void setLeftButtonVisible(boolean visible) {
        leftButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftButton(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButton(String text) {
        leftButton.setText(text);
    }

    /** 左边按钮的文字、左/右图标和点击 */
    public void setLeftItem(String text, int left, int right, OnClickListener listener) {
        // The left and right arguments are drawable resource ids placed beside the text, and 0
        // leaves that side empty; the button is shown even if setLeftButtonVisible(false) hid it
        // earlier.
        leftButton.setText(text);
        leftButton.setCompoundDrawablesWithIntrinsicBounds(left, 0, right, 0);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** colorRes: 颜色资源 */
    public void setTitleColor(int colorRes) {
        // Expects a color resource id, which is resolved through the context; passing a raw ARGB
        // value instead makes the resource lookup fail.
        titleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public EditText getTitleView() {
        return titleView;
    }

    /**
     * Focus, touch focus and cursor are switched together, so the title is either fully editable
     * or behaves as a plain label.
     */
    public void setCanEditable(boolean editable) {
        titleView.setFocusable(editable);
        titleView.setFocusableInTouchMode(editable);
        titleView.setCursorVisible(editable);
    }

    public TextView getItemView(int position) {
        return items[position];
    }

    public void setItemText(int position, String text) {
        items[position].setText(text);
        // Writing text also makes the item visible, so an item hidden through setItemHidden
        // reappears.
        items[position].setVisibility(VISIBLE);
    }

    public void setItemTextAndIcon(int position, String text, int resId) {
        setItemText(position, text);
        // Puts the icon on the left of the text; a resId of 0 removes any icon.
        items[position].setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setItemHidden(int position, boolean hidden) {
        items[position].setVisibility(hidden ? GONE : VISIBLE);
    }

    /** 右边按钮: 文字或图标 */
    public void setRightButton(String text, int iconRes, OnClickListener listener) {
        setItemTextAndIcon(0, text, iconRes);
        // Text, icon and listener all go to slot 0, which becomes visible through setItemText.
        items[0].setOnClickListener(listener);
    }
}
