/*
 * Draws a bar that fills from the bottom edge upward in proportion to a progress value, which is
 * clamped to 0–100.
 */
package com.dralalia.xldutils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖直的进度条, 从下往上填充, 进度 0-100
 */
public class VerticalProgressBar extends View {

    private final Paint paint = new Paint();
    private int progress;

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x8800AA00);
    }

    public void setProgress(int progress) {
        // Clamps out-of-range values, so -5 becomes 0 and 150 becomes 100, then requests a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        // The top edge is the height minus the filled share; for example, height 200 and progress
        // 30 give a top of 200 - 60 = 140, filling the lowest 60 px.
        canvas.drawRect(0, h - h * progress / 100f, getWidth(), h, paint);
    }
}
