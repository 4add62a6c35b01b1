/*
 * Pages through the user's withdrawal records under a header that shows the total passed in by the
 * caller, with an optional date range. The date pickers set startTime and endTime, and every fetch
 * sends them; they stay 0 until a date is picked. Picking a date does not fetch by itself: only
 * the search button, pull-to-refresh and load-more call loadBills. The page counter follows the
 * same pattern as the other lists: it is reset to 1 for refresh and search, raised for load-more,
 * and lowered again when a later page is empty or fails.
 */
package com.rennono.ediandian.ui.wallet;

import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.BillAdapter2;
import com.rennono.ediandian.bean.Bill;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.LoadingActivity;
import com.dralalia.xldutils.helper.DialogUtils;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.helper.StringUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WithdrawalsListActivity extends LoadingActivity implements View.OnClickListener {


    private BillAdapter2 billAdapter;
    /**
     * The adapter keeps this same list, so loads change it in place.
     */
    private List<Bill> bills = new ArrayList<>();

    /**
     * Milliseconds since the epoch, computed in the device's default time zone.
     */
    private long startTime = 0;
    private long endTime = 0;

    private int page = 1;
    private String userId;

    TextView summaryView;
    TextView startTimeView;
    TextView endTimeView;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("提现记录");
        userId = SpUtils.getString("userId");
        // The header holds the summary, the two date fields and the search button, and is added to
        // the screen's layout rather than to the list.
        View view = View.inflate(this, R.layout.head_bill_list, null);
        summaryView = ButterKnife.findById(view, R.id.tv_name);
        startTimeView = ButterKnife.findById(view, R.id.tv_startTime);
        endTimeView = ButterKnife.findById(view, R.id.tv_endTime);
        View btnSearch = view.findViewById(R.id.search);
        addViewAt(1, view);
        // Example: a total of 1234.5 gives 结算:¥1234.50. Both spans start at index 3, just after
        // the three characters 结算:, so only the ¥ and the amount get the orange_fd color and size
        // 20.
        String summaryText = String.format(Locale.CHINA, "结算:¥%.2f", getIntent().getDoubleExtra("withdrawals", 0));
        Spannable spannable = StringUtils.getColorSpan(this, summaryText, 3, summaryText.length(), R.color.orange_fd);
        summaryView.setText(StringUtils.sizeSpan(spannable, 3, spannable.length(), 20));
        summaryView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_withdrawals, 0, 0, 0);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        showLoadingDialog();
        loadBills();
    }

    /**
     * @param type 0开始时间，1结束时间
     */
    private void showDatePicker(final int type) {
        // type 0 sets the start bound at 00:00:00 of the chosen day, and any other value sets the
        // end bound at 23:59:59, so a one-day range covers the whole day.
        DialogUtils.showDatePicker(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear starts at 0, so it is shown plus one: a value of 0 is shown
                        // as 01, while Calendar.set takes the raw value.
                        String time = String.format(Locale.CHINA,
                                "%04d-%02d-%02d", year, monthOfYear + 1,
                                dayOfMonth);
                        Calendar calendar = Calendar.getInstance();
                        if (type == 0) {
                            calendar.set(year, monthOfYear, dayOfMonth, 0, 0,
                                    0);
                            startTime = calendar.getTimeInMillis();
                            startTimeView.setText(time);
                        } else {
                            calendar.set(year, monthOfYear, dayOfMonth, 23,
                                    59, 59);
                            endTime = calendar.getTimeInMillis();
                            endTimeView.setText(time);
                        }
                    }
                }
        );
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        billAdapter = new BillAdapter2(bills);
        return billAdapter;
    }

    @Override
    protected void onRefresh() {
        page = 1;
        loadBills();
    }

    @Override
    protected void onLoadMore() {
        page++;
        loadBills();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A search restarts at page 1 with the dates currently picked; the dialog is shown
            // because no refresh spinner is running.
            case R.id.search:
                showLoadingDialog();
                page = 1;
                loadBills();
                break;
            case R.id.tv_startTime:
                showDatePicker(0);
                break;
            case R.id.tv_endTime:
                showDatePicker(1);
                break;
            default:
                break;
        }
    }


    private void loadBills() {
        ApiRequests.getPresentRecordList(userId, startTime, endTime, page)
                .subscribe(new ResultSubscriber<ArrayList<Bill>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<Bill> pageBills) {
                        // Only a first-page result replaces the list, so a new search or refresh
                        // drops the old rows.
                        if (page == 1)
                            bills.clear();
                        // The page counter goes back when a later page comes back empty or fails.
                        if (pageBills != null && pageBills.size() > 0) {
                            bills.addAll(pageBills);
                        } else if (page == 1) {
                            // An empty first page keeps the cleared list and shows the no-data
                            // text.
                            setProgressText("暂无明细信息");
                        } else if (page > 1){
                            page--;
                            setProgressText("没有更多了");
                        }
                        billAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        // A failed first page leaves page at 1; a failed later page steps back so
                        // the next load-more retries it.
                        if (page > 1) page--;
                    }
                });
    }

}
