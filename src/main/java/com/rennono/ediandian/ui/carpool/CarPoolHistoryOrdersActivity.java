/*
 * Lists the user's past car-pool orders page by page, optionally narrowed to a start and end date.
 * A header with two date fields and a search button is inflated and inserted into the layout. The
 * date pickers only record the chosen dates; search, refresh and load-more reset or advance
 * pageIndex and call loadOrders. Its callback merges the page into the shared orders list and
 * rolls pageIndex back when a page brings nothing.
 */
package com.rennono.ediandian.ui.carpool;

import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.CarPoolOrderAdapter;
import com.rennono.ediandian.bean.CarPoolOrder;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.LoadingActivity;
import com.dralalia.xldutils.helper.DialogUtils;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.ArrayList;
import java.util.Locale;

public class CarPoolHistoryOrdersActivity extends LoadingActivity implements View.OnClickListener {
    private CarPoolOrderAdapter adapter;
    private ArrayList<CarPoolOrder> orders = new ArrayList<>();
    /**
     * One-based page number; page 1 replaces the list instead of extending it.
     */
    private int pageIndex = 1;
    /**
     * startTime and endTime stay null until a date is picked and are sent as they are.
     */
    private String userId, startTime, endTime;

    TextView startTimeView, endTimeView;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("历史订单");
        userId = SpUtils.getString("userId");

        View view = View.inflate(this, R.layout.head_history_orders_list, null);
        startTimeView = ButterKnife.findById(view, R.id.tv_startTime);
        endTimeView = ButterKnife.findById(view, R.id.tv_endTime);

        View btnSearch = view.findViewById(R.id.search);
        // Puts the header at child position 1 of the layout.
        addViewAt(1, view);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        loadOrders();

    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new CarPoolOrderAdapter(orders);
        return adapter;
    }

    private void loadOrders() {
        ApiRequests.getHistorySpellOrders(userId, pageIndex, startTime, endTime)
                .subscribe(new ResultSubscriber<ArrayList<CarPoolOrder>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<CarPoolOrder> carPoolOrders) {
                        if (pageIndex == 1) {
                            orders.clear();
                        }
                        if (carPoolOrders != null && carPoolOrders.size() > 0) {
                            orders.addAll(carPoolOrders);
                        } else {
                            // An empty first page means there are no orders at all. An empty later
                            // page means the end was reached, so pageIndex steps back and the next
                            // load-more asks for the same page again: a request for page 3 that
                            // returns nothing resets pageIndex to 2.
                            if (pageIndex == 1) {
                                showToast("暂无订单信息");
                            } else if (pageIndex > 1) {
                                pageIndex--;
                                showToast("没有更多了");
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        // A failed later page is undone the same way, so retrying load-more
                        // requests that page again.
                        if (pageIndex > 1) pageIndex--;
                    }
                });
    }

    @Override
    protected void onRefresh() {
        pageIndex = 1;
        loadOrders();
    }

    @Override
    protected void onLoadMore() {
        pageIndex++;
        loadOrders();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_startTime:
                showDatePicker(0);
                break;
            case R.id.tv_endTime:
                showDatePicker(1);
                break;
            case R.id.search:
                showLoadingDialog();
                // A new search starts again from page 1 so results for the new dates replace the
                // old list.
                pageIndex = 1;
                loadOrders();
                break;
        }
    }

    private void showDatePicker(final int type) {
        DialogUtils.showDatePicker(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1; month index 0 and day 5 give a
                // string ending in -01-05.
                String time = String.format(Locale.CHINA, "%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
                // type 0 sets the start date; any other value sets the end date.
                if (type == 0) {
                    startTime = time;
                    startTimeView.setText(time);
                } else {
                    endTime = time;
                    endTimeView.setText(time);
                }
            }
        });
    }
}
