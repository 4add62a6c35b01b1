/*
 * Builds a white, padded horizontal row with two text views created in code: a single-line label
 * on the left and a one-line, end-ellipsized value on the right. Every constructor runs init,
 * which reads optional XML attributes, falls back to defaults, and then applies colors, text,
 * sizes and side drawables before adding both children. Afterwards, the public setters change the
 * two children directly.
 */
package com.dralalia.xldutils.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.helper.DisplayUtils;

/**
 * 文件描述：  左右两个文本的横向布局，可设置文字、颜色、大小、图标及间距
 */
public class TwoTextLinearView extends LinearLayout {

    private TextView leftTextView;
    private TextView rightTextView;
    /**
     * These stay null unless XML supplies a color. In that case init uses dark grey for the left
     * text and light grey for the right.
     */
    private ColorStateList leftTextColor;
    private ColorStateList rightTextColor;

    public TwoTextLinearView(Context context) {
        super(context);
        init(context, null);
    }

    public TwoTextLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TwoTextLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    void init(Context context, AttributeSet attrs) {
        // This 16dp value is reused as the right view's left margin. With attributes present, a
        // default drawable padding of one eighth is also derived from it, for example 48px at 3x
        // density gives 6px.
        int padding = DisplayUtils.dpToPx(getContext(), 16.0F);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);
        setOrientation(HORIZONTAL);
        leftTextView = new TextView(getContext());
        leftTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftTextView.setSingleLine(true);
        leftTextView.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView = new TextView(getContext());
        // The right view is MATCH_PARENT after a WRAP_CONTENT sibling, so it takes whatever width
        // is left in the row. Long right text is then cut with an ellipsis instead of squeezing
        // the left label.
        LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rightParams.leftMargin = padding;
        rightTextView.setLayoutParams(rightParams);
        rightTextView.setMaxLines(1);
        rightTextView.setEllipsize(TextUtils.TruncateAt.END);
        rightTextView.setHorizontallyScrolling(true);
        rightTextView.setGravity(Gravity.CENTER);
        CharSequence leftText = null;
        CharSequence rightText = null;
        int leftTextSize = getResources().getDimensionPixelSize(R.dimen.textSize);
        int rightTextSize = getResources().getDimensionPixelSize(R.dimen.textSize);
        int rightTextGravity = Gravity.LEFT;
        boolean showRightArrow = false;
        int leftDrawable = 0;
        int rightDrawable = 0;
        int drawablePadding = 0;
        // For the code-only constructor, attrs is null and the defaults above stand: no text, no
        // drawables, and zero drawable padding rather than padding / 8.
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TwoTextLinearView);
            leftTextColor = attributes.getColorStateList(R.styleable.TwoTextLinearView_leftTextColor);
            rightTextColor = attributes.getColorStateList(R.styleable.TwoTextLinearView_rightTextColor);
            leftText = attributes.getText(R.styleable.TwoTextLinearView_leftText);
            rightText = attributes.getText(R.styleable.TwoTextLinearView_rightText);
            leftTextSize = attributes.getDimensionPixelSize(R.styleable.TwoTextLinearView_leftTextSize, leftTextSize);
            rightTextSize = attributes.getDimensionPixelSize(R.styleable.TwoTextLinearView_rightTextSize, rightTextSize);
            // This value is read as a raw integer, so the attribute must hold Gravity flag values.
            rightTextGravity = attributes.getInteger(R.styleable.TwoTextLinearView_rightGravity, Gravity.LEFT);
            showRightArrow = attributes.getBoolean(R.styleable.TwoTextLinearView_showArrow, false);
            leftDrawable = attributes.getResourceId(R.styleable.TwoTextLinearView_leftDrawable, 0);
            rightDrawable = attributes.getResourceId(R.styleable.TwoTextLinearView_rightDrawable, 0);
            drawablePadding = attributes.getDimensionPixelSize(R.styleable.TwoTextLinearView_drawablePadding, padding / 8);
            // Recycle only after every attribute has been read, because the TypedArray must not be
            // used afterwards.
            attributes.recycle();
        }

        leftTextView.setTextColor(null != leftTextColor ? leftTextColor : ColorStateList.valueOf(0xFF333333));
        rightTextView.setTextColor(null != rightTextColor ? rightTextColor : ColorStateList.valueOf(0xFFABABAB));
        rightTextView.setGravity(rightTextGravity);
        if (null != leftText) {
            leftTextView.setText(leftText);
        }

        // When showArrow is true, the built-in arrow replaces any rightDrawable. A resource ID of
        // 0 leaves that side without a drawable.
        if (showRightArrow) {
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
        } else {
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0);
        }
        rightTextView.setCompoundDrawablePadding(drawablePadding);

        leftTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
        leftTextView.setCompoundDrawablePadding(drawablePadding);

        if (null != rightText) {
            rightTextView.setText(rightText);
        }
        // Sizes from resources are already in pixels, hence COMPLEX_UNIT_PX here.
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX , leftTextSize);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX , rightTextSize);
        // The order of addView decides which view sits on the left in the horizontal row.
        addView(leftTextView);
        addView(rightTextView);
    }

    /**
     * The size is taken as dp, not pixels, so setLeftTextSize(14) gives 14dp text, unlike the
     * pixel sizes used in init.
     */
    public void setLeftTextSize(int size) {
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setRightTextSize(int size) {
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setLeftText(CharSequence sequence) {
        leftTextView.setText(sequence);
    }

    public void setRightText(CharSequence sequence) {
        rightTextView.setText(sequence);
    }

    /**
     * A single color int replaces any ColorStateList set from XML, which removes state-dependent
     * colors.
     */
    public void setLeftTextColor(int color) {
        leftTextView.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }
}
