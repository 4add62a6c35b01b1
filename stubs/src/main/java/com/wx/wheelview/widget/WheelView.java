// Stand-in for venshine WheelView: a list of wheelSize rows to pick one item from. Tapping a row (or
// setSelection) selects it, shows it in the selected style and tells the listener.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView extends ListView {
    public enum Skin {
        None
    }

    public static class WheelViewStyle {
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public float textSize = 14;
        public float selectedTextSize = 16;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    private static final int ROW_HEIGHT_DP = 40;

    private ArrayWheelAdapter wheelAdapter;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener listener;
    private int wheelSize = 3;
    private int selected;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        // The row is selected by a tap here, while venshine WheelView selects whichever row is
        // left in the middle once scrolling stops.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        wheelAdapter = adapter;
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return wheelAdapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return wheelAdapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = wheelAdapter.getView(position, convertView, parent);
                row.setMinimumHeight(rowHeight());
                if (row instanceof TextView) {
                    boolean isSelected = position == selected;
                    ((TextView) row).setTextColor(isSelected ? style.selectedTextColor : style.textColor);
                    ((TextView) row).setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? style.selectedTextSize : style.textSize);
                }
                return row;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setWheelData(List data) {
        wheelAdapter.setData(data);
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
    }

    /**
     * Any row count is accepted here, while the library's setWheelSize throws a WheelViewException
     * for an even count.
     */
    public void setWheelSize(int rows) {
        wheelSize = rows;
        requestLayout();
    }

    public void setSkin(Skin skin) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setSelection(int position) {
        selected = position;
        super.setSelection(Math.max(0, position - wheelSize / 2));
        if (getAdapter() != null) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
        if (listener != null && wheelAdapter != null && position < wheelAdapter.getCount()) {
            listener.onItemSelected(position, wheelAdapter.getItem(position));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight() * wheelSize, MeasureSpec.EXACTLY));
    }

    private int rowHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DP, getResources().getDisplayMetrics());
    }
}
