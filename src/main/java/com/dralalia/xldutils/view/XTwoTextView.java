/*
 * Stacks two centred text lines vertically, with the title above and the value below. The top line
 * can come from the topText XML attribute or from setTopText, while the bottom line is only set in
 * code through setBottomText.
 */
package com.dralalia.xldutils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralalia.xldutils.R;

/**
 * 上下两行文字: 上面标题, 下面数值
 */
public class XTwoTextView extends LinearLayout {

    private final TextView topView;
    private final TextView bottomView;

    public XTwoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        topView = new TextView(context);
        bottomView = new TextView(context);
        addView(topView);
        addView(bottomView);
        // Reads the topText attribute from the XML attributes; when it is not set, getString
        // returns null and the top line starts empty. The TypedArray must be recycled after use
        // and must not be read after recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTwoTextView);
        topView.setText(a.getString(R.styleable.XTwoTextView_topText));
        a.recycle();
    }

    public void setTopText(String text) {
        topView.setText(text);
    }

    public void setBottomText(String text) {
        bottomView.setText(text);
    }
}
