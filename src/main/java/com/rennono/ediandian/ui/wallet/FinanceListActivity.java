/*
 * Shows a paged list of income bills for the stored user, filtered by a start and end time chosen
 * from date pickers in a header view. setupViews inflates the header, shows the income total
 * passed in the intent, attaches click handling and starts the first load. Refresh, load-more and
 * the search button all go through loadBills, which reads the shared page, startTime and endTime
 * fields. The page counter is rolled back when a later page returns empty or fails, so the next
 * load-more asks for that page again.
 */
package com.rennono.ediandian.ui.wallet;

import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.BillAdapter;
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

public class FinanceListActivity extends LoadingActivity implements View.OnClickListener {

    TextView incomeView;
    TextView startTimeView;
    TextView endTimeView;

    private BillAdapter adapter;
    private List<Bill> bills = new ArrayList<>();

    private String userId;
    /**
     * Both bounds start at 0 and are sent unchanged until a date is picked; after that they hold
     * epoch milliseconds from a Calendar in the default time zone.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * One-based page number for the next request; onRefresh and search reset it, and onLoadMore
     * increments it before loading.
     */
    private int page = 1;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("收入明细");
        userId = SpUtils.getString("userId");
        // The header is inflated against rootLayout for its layout params but not attached;
        // addViewAt then inserts it at index 1.
        View view = LayoutInflater.from(this).inflate(R.layout.head_bill_list, rootLayout, false);
        incomeView = ButterKnife.findById(view, R.id.tv_name);
        startTimeView = ButterKnife.findById(view, R.id.tv_startTime);
        endTimeView = ButterKnife.findById(view, R.id.tv_endTime);
        View btnSearch = view.findViewById(R.id.search);
        addViewAt(1, view);
        setDividerDecoration(recyclerView);

        // With an income of 12.5 the text ends in ¥12.50. The spans start at index 3 to skip the
        // three-character label, so they cover the currency sign and the amount. A missing extra
        // shows 0.00.
        String incomeText = String.format(Locale.CHINA, "收入:¥%.2f", getIntent().getDoubleExtra("income", 0));
        Spannable spannable = StringUtils.getColorSpan(this, incomeText, 3, incomeText.length(), R.color.brown);
        incomeView.setText(StringUtils.sizeSpan(spannable, 3, spannable.length(), 15));
        incomeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_income, 0, 0, 0);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        showLoadingDialog();
        loadBills();
    }

    private void showDatePicker(final int type) {
        DialogUtils.showDatePicker(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, so it is shifted only for display: monthOfYear 0 shows
                // as 01, while Calendar.set takes the unshifted value.
                String time = String.format(Locale.CHINA, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                Calendar calendar = Calendar.getInstance();
                // type 0 sets the start to 00:00:00 of the picked day, and any other type sets the
                // end to 23:59:59, so picking the same day for both covers the whole day.
                if (type == 0) {
                    calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    startTime = calendar.getTimeInMillis();
                    startTimeView.setText(time);
                } else {
                    calendar.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                    endTime = calendar.getTimeInMillis();
                    endTimeView.setText(time);
                }
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new BillAdapter(bills);
        return adapter;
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
            // Search always restarts from page 1 with the current bounds; picking a date alone
            // does not reload the list.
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
        ApiRequests.getBillList(userId, startTime, endTime, page).subscribe(new ResultSubscriber<ArrayList<Bill>>(this) {
            @Override
            public void onSuccess(String message, ArrayList<Bill> pageBills) {
                // Page 1 replaces the list; later pages are appended to it.
                if (page == 1) {
                    bills.clear();
                }
                if (pageBills != null && pageBills.size() > 0) {
                    bills.addAll(pageBills);
                } else if (page == 1) {
                    showToast("暂无明细信息");
                } else if (page > 1) {
                    page--;
                    showToast("没有更多了");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void showError(int code, String msg) {
                super.showError(code, msg);
                // A failed later page is rolled back the same way; a failed first page leaves page
                // at 1.
                if (page > 1) page--;
            }
        });
    }
}
