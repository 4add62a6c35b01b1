/*
 * Draws a swipeable button: a rounded solid-color background, a centered label, and a double-arrow
 * bitmap that follows the finger to the right. Touch handling updates offsetX and the label, then
 * invalidates so onDraw repaints the arrow at its new position. Once the drag passes half the view
 * width, the label changes to a release prompt, and lifting the finger there fires the
 * OnSwipeListener. Any release resets the offset and restores the label last given to setText.
 * Measuring wraps to the current label's text bounds plus padding unless the size is exact.
 */
package com.rennono.ediandian.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.helper.DisplayUtils;

public class SlideButton extends View {

    /**
     * Label currently drawn; it is swapped during a drag and read by measureSize.
     */
    private String         text         = "";
    /**
     * Label restored after a drag ends; only setText changes it.
     */
    private String         defaultText  = "";
    private Bitmap         arrowBitmap  = null;
    private Paint          paint;
    private Rect           textBounds;
    private OnSwipeListener swipeListener;

    /**
     * Touch state: downX is where the press started, and offsetX is the rightward drag distance
     * (never below zero) that shifts the arrow in onDraw.
     */
    float downX   = 0;
    float moveX   = 0;
    float offsetX = 0;

    public SlideButton(Context context) {
        super(context);
        initView();
    }

    public SlideButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlideButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this. In the layout editor it returns early, so paint, textBounds
     * and the bitmap stay null there.
     */
    void initView() {
        if (isInEditMode()) {
            return;
        }

        int color = ContextCompat.getColor(getContext(), R.color.green42);
        // Both gradient stops use the same color, so the background renders as a flat fill with
        // 4dp rounded corners.
        int[] colors = new int[]{color, color};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), 4.0F));
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // setBackground exists from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }

        textBounds = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DisplayUtils.dpToPx(getContext(), 16.0F));
        paint.setColor(Color.WHITE);

        arrowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.right_double_arrow_white);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Under AT_MOST or UNSPECIFIED the size is padding plus the bounds of the current text.
        int width = measureSize(0, widthMeasureSpec);
        int height = measureSize(1, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * axis: 0 is width, 1 is height. Any other value yields 0.
     */
    private int measureSize(int axis, int spec) {
        // Wrap sizes truncate padding plus text bounds to an int, e.g. padding 10 + 10 with a
        // 57px-wide label measures 77px wide. An empty label leaves only the padding. EXACTLY
        // returns the given size.
        int model = MeasureSpec.getMode(spec);
        int max = MeasureSpec.getSize(spec);
        int result = 0;
        switch (model) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                paint.getTextBounds(text, 0, text.length(), textBounds);
                if (axis == 0) {
                    float textWidth = textBounds.width();
                    result = (int) (getPaddingLeft() + textWidth + getPaddingRight());
                } else if (axis == 1) {
                    float textHeight = textBounds.height();
                    result = (int) (getPaddingTop() + textHeight + getPaddingBottom());
                }

                break;
            case MeasureSpec.EXACTLY:
                result = max;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Horizontal centering from the label's bounds: view width 300 and text width 100 give x =
        // 150 - 50 = 100.
        int x = getWidth() / 2 - textBounds.width() / 2;
        // The baseline is set from font metrics rather than the label's own bounds, so the
        // vertical position does not shift between labels with different glyph heights.
        int y = getHeight() / 2 - fm.descent + (fm.bottom - fm.top) / 2;
        canvas.drawText(text, x, y, paint);

        int ah = arrowBitmap.getHeight();
        // The arrow's left edge rests one bitmap-width in from the left and moves right by
        // offsetX; it is centered vertically.
        canvas.drawBitmap(arrowBitmap, arrowBitmap.getWidth() + offsetX, getHeight() / 2 - ah / 2, paint);
        if (arrowBitmap.isRecycled()) {
            arrowBitmap.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                // Distance is measured from the press point; dragging left of it clamps to 0, so
                // the arrow never moves left of its rest spot.
                offsetX = moveX - downX;
                if (offsetX <= 0) {
                    offsetX = 0;
                }

                // The threshold uses integer division of the width: a 301px view switches the
                // label at an offset of 150.
                if (offsetX >= getWidth() / 2) {
                    text = "松开触发";
                } else {
                    text = defaultText;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Fires only if the last move reached the threshold; offset and label are reset
                // whether or not it fired.
                if (offsetX >= getWidth() / 2) {
                    if (swipeListener != null) {
                        swipeListener.onSwipe();
                    }
                }
                offsetX = 0;
                text = defaultText;
                invalidate();
                break;
        }
        // Returning true for every event, including DOWN, is what keeps MOVE and UP events
        // arriving for this view.
        return true;
    }

    public void setText(String s) {
        // Null or empty input is ignored, and the previous label stays.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        text = s;
        defaultText = text;
        // Layout is requested because wrap sizing depends on the label, then a repaint.
        requestLayout();
        invalidate();
    }

    public void setOnSwipeListener(OnSwipeListener l) {
        this.swipeListener = l;
    }

    public interface OnSwipeListener {
        void onSwipe();
    }
}
