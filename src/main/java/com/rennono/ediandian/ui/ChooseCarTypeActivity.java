/*
 * Lists car types fetched from ApiRequests.getCarTypeList in a pull-to-refresh list and returns
 * the tapped type's name and id to the caller with RESULT_OK. carTypes is the list shared with the
 * adapter. The first load and every refresh clear it and refill it, and then notify the adapter.
 */
package com.rennono.ediandian.ui;

import com.yqritc.recyclerview.flexibledivider.HorizontalDividerItemDecoration;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.CarTypeAdapter;
import com.rennono.ediandian.bean.CarType;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.LoadingActivity;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;

import java.util.ArrayList;

/**
 * 选择车辆型号的页面
 */

public class ChooseCarTypeActivity extends LoadingActivity {
    /**
     * The same instance is handed to CarTypeAdapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<CarType> carTypes = new ArrayList<>();
    /**
     * Assigned in createAdapter; setupViews dereferences it, so createAdapter has to run before
     * setupViews.
     */
    private CarTypeAdapter adapter;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("选择车辆类型");
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.dividing_line_color).size(1).build());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position indexes carTypes directly, which works because the adapter shows
                // this list in the same order.
                CarType carType = carTypes.get(position);
                Intent intent = new Intent();
                // The caller reads the result from the "name" and "id" extras.
                intent.putExtra("name", carType.getCartypename());
                intent.putExtra("id", carType.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        showLoadingDialog();
        loadCarTypes();
    }

    @Override
    protected SwipeRefreshRecyclerLayout.Mode getRefreshMode() {
        // Only pull-from-top refresh is enabled, which is why onLoadMore has nothing to do.
        return SwipeRefreshRecyclerLayout.Mode.Top;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter = new CarTypeAdapter(carTypes);
    }

    private void loadCarTypes() {
        ApiRequests.getCarTypeList()
                .subscribe(new ResultSubscriber<ArrayList<CarType>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<CarType> result) {
                        // Clearing first makes a refresh replace the list instead of appending to
                        // it; a null result leaves the list empty.
                        ChooseCarTypeActivity.this.carTypes.clear();
                        if (result != null) {
                            ChooseCarTypeActivity.this.carTypes.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onRefresh() {
        loadCarTypes();
    }

    /**
     * No paging: the whole list comes from a single request.
     */
    @Override
    protected void onLoadMore() {

    }
}
