/*
 * Lists the signed-in user's past bus orders page by page, optionally filtered by start and end
 * dates chosen with date pickers in a search header above the list. loadOrders sends userId, the
 * two dates and the current page; page 1 replaces the list and later pages append to it. Refresh
 * and the search button reset page to 1, load-more advances it, and an empty or failed later page
 * steps it back.
 */
package com.rennono.ediandian.ui.bus;

import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.BusOrderAdapter;
import com.rennono.ediandian.bean.BusOrder;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.activitys.LoadingActivity;
import com.dralalia.xldutils.helper.DialogUtils;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;

import java.util.ArrayList;
import java.util.Locale;

public class BusHistoryOrdersActivity extends LoadingActivity implements View.OnClickListener {

    /**
     * Both dates stay null until picked and are sent to the request as they are; only the date
     * picker callback sets them.
     */
    private String startDate;
    private String endDate;
    private BusOrderAdapter orderAdapter;
    private ArrayList<BusOrder> orders = new ArrayList<>();
    private int page = 1;
    private String userId;
    TextView startTimeView;
    TextView endTimeView;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("\u5386\u53f2\u8ba2\u5355");
        userId = SpUtils.getString("userId");
        //添加上方的搜索区域
        View view = View.inflate(this, R.layout.head_history_orders_list, null);
        startTimeView = ButterKnife.findById(view, R.id.tv_startTime);
        endTimeView = ButterKnife.findById(view, R.id.tv_endTime);
        View btnSearch = view.findViewById(R.id.search);
        addViewAt(1, view);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        loadOrders();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        orderAdapter = new BusOrderAdapter(orders);
        orderAdapter.setShowSecondAction(true);
        orderAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        return orderAdapter;
    }

    @Override
    protected SwipeRefreshRecyclerLayout.Mode getRefreshMode() {
        return SwipeRefreshRecyclerLayout.Mode.Both;
    }

    private void loadOrders() {
        ApiRequests.getHistoryBus(userId, startDate, endDate, page)
                .subscribe(new ResultSubscriber<ArrayList<BusOrder>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<BusOrder> busOrders) {
                        // Clearing only on page 1 means refresh and search replace earlier
                        // results, while load-more appends to them.
                        if (page == 1) {
                            orders.clear();
                        }
                        if (busOrders != null && busOrders.size() > 0) {
                            orders.addAll(busOrders);
                        } else if (page == 1) {
                            setProgressText("\u6682\u65e0\u8ba2\u5355\u4fe1\u606f");
                        } else if (page > 1) {
                            page--;
                            setProgressText("\u6ca1\u6709\u66f4\u591a\u4e86");
                        }
                        orderAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        // A failed later page is also stepped back so it can be retried; page 1
                        // stays at 1.
                        if (page > 1) page--;
                    }
                });
    }

    @Override
    protected void onRefresh() {
        page = 1;
        loadOrders();
    }

    @Override
    protected void onLoadMore() {
        page++;
        loadOrders();
    }

    private void showDatePicker(final int type) {
        DialogUtils.showDatePicker(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so one is added to it. Month and day are zero-padded
                // to two digits, e.g. month index 0 and day 5 become 01 and 05.
                String time = String.format(Locale.CHINA, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                // Type 0 sets the start date and its label; any other type sets the end date.
                if (type == 0) {
                    startDate = time;
                    startTimeView.setText(time);
                } else {
                    endDate = time;
                    endTimeView.setText(time);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_startTime:
                showDatePicker(0);
                break;
            case R.id.tv_endTime:
                showDatePicker(1);
                break;
            case R.id.search:
                // A search with the current dates restarts at page 1, which also clears the old
                // results once the request succeeds.
                showLoadingDialog();
                page = 1;
                loadOrders();
                break;
        }
    }
}
