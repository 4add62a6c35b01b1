/*
 * Stand-in for the flexible divider library (com.yqritc:recyclerview-flexibledivider, not served here):
 * a horizontal line of the given colour, size and left/right margins under every item but the last.
 * Only the members the project calls.
 */
package com.yqritc.recyclerview.flexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size, leftMargin, rightMargin;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // The line starts right at the child's bottom edge, while the library also adds
                // the item's bottom layout margin and its translationY.
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft() + leftMargin, top,
                        parent.getWidth() - parent.getPaddingRight() - rightMargin, top + size, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * The default here is a fixed 1-pixel light-grey line, while the library draws the theme's
         * android.R.attr.listDivider drawable when no colour is set.
         */
        private int color = 0xFFDDDDDD, size = 1, leftMargin, rightMargin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorResId(int colorRes) {
            return color(ContextCompat.getColor(context, colorRes));
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int margin) {
            leftMargin = rightMargin = margin;
            return this;
        }

        public Builder marginResId(int leftRes, int rightRes) {
            leftMargin = context.getResources().getDimensionPixelSize(leftRes);
            rightMargin = context.getResources().getDimensionPixelSize(rightRes);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
