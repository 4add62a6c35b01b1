// Stand-in for MobTech SMSSDK's GroupListView: a list of titled groups whose rows can be tapped.
package cn.smssdk.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public abstract class GroupListView extends ListView {
    public interface OnItemClickListener {
        void onItemClick(GroupListView parent, View view, int groupPosition, int childPosition);
    }

    /** One entry a row: {group, child}, child -1 for a group's title. */
    private int[][] rows = new int[0][];

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getGroupCount();

    protected abstract int getChildCount(int group);

    protected abstract String getTitle(int group, int child);

    /** Lays out the rows of the groups; subclasses call it once their data is set. */
    protected void showGroups() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += 1 + getChildCount(g);
        }
        rows = new int[count][];
        int i = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            rows[i++] = new int[]{g, -1};
            for (int c = 0; c < getChildCount(g); c++) {
                rows[i++] = new int[]{g, c};
            }
        }
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.length;
            }

            @Override
            public Object getItem(int position) {
                return rows[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                boolean title = rows[position][1] < 0;
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, title ? 6 : 12, getResources().getDisplayMetrics());
                row.setPadding(padding * 2, padding, padding, padding);
                row.setTypeface(null, title ? Typeface.BOLD : Typeface.NORMAL);
                row.setBackgroundColor(title ? Color.LTGRAY : Color.WHITE);
                row.setTextColor(Color.BLACK);
                row.setText(getTitle(rows[position][0], rows[position][1]));
                return row;
            }
        });
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(GroupListView.this, view, rows[position][0], rows[position][1]);
            }
        });
    }
}
