/*
 * Shows a seven-column calendar grid of charter-bus days for the signed-in user and returns the
 * day that was tapped. setupViews builds the grid and its adapter over the shared days list, then
 * loadDays fetches the days. On a non-empty result, padLeadingDays inserts blank cells at the
 * front so the first day lands in its weekday column. Tapping a real day hands back its index,
 * minus the blank cells, through setResult and finish.
 */
package com.rennono.ediandian.ui.bus;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.CharterBusDayAdapter;
import com.rennono.ediandian.bean.CharterBusDay;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.ArrayList;
import java.util.List;

public class BusCalendarActivity extends TitleBarActivity {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private String userId;
    private CharterBusDayAdapter calendarAdapter;
    //日历第一行前面填充的空格子数
    private int leadingPadding = 0;
    /**
     * Shared with the adapter by reference, so the grid only updates when this list is changed and
     * notifyDataSetChanged is then called.
     */
    private List<CharterBusDay> days = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bus_calendar;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("\u5305\u8f66\u65e5\u5386");
        userId = SpUtils.getString("userId");
        if (days == null) {
            days = new ArrayList<>();
        }
        mRecyclerView.setHasFixedSize(true);
        // Seven columns, one per weekday; the leading blank cells line up against these.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        calendarAdapter = new CharterBusDayAdapter(days);
        calendarAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only cells whose week is above -1 respond to taps; any other tap does nothing
                // and the activity stays open.
                if (days.get(position).getWeek() > -1) {
                    Intent intent = new Intent();
                    //减去前面填充的空格子，使position对应实际日期
                    intent.putExtra("position", position - leadingPadding);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mRecyclerView.setAdapter(calendarAdapter);
        showLoadingDialog();
        loadDays();
    }

    private void loadDays() {
        ApiRequests.getOrderBagCalendar(userId)
                .subscribe(new ResultSubscriber<ArrayList<CharterBusDay>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<CharterBusDay> loadedDays) {
                        // A null or empty result leaves days untouched and only shows a toast, so
                        // padLeadingDays never reads index 0 of an empty list.
                        if (loadedDays != null && loadedDays.size() > 0) {
                            days.addAll(loadedDays);
                            padLeadingDays();
                        } else {
                            showToast("\u83b7\u53d6\u65e5\u5386\u51fa\u9519\uff01");
                        }
                    }
                });
    }

    private void padLeadingDays() {
        // Example: if the first day's week is 3, two blank days go in at index 0 and
        // leadingPadding becomes 2, so a tap at grid position 5 returns 3. A week of 1 or less
        // adds no blanks and leaves leadingPadding at 0.
        int firstWeek = days.get(0).getWeek();
        if (firstWeek > 1) {
            leadingPadding = firstWeek - 1;
            for (int i = 0; i < firstWeek - 1; i++) {
                days.add(0, new CharterBusDay());
            }
        }
        calendarAdapter.notifyDataSetChanged();
    }
}
