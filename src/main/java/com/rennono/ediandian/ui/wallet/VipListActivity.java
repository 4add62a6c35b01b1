/*
 * Lists the user's members in pages, built on LoadingActivity, which supplies the list view and
 * the refresh and load-more callbacks. The page counter is shared state: refresh resets it to 1,
 * load-more raises it before fetching, and loadMembers lowers it again when a later page comes
 * back empty or fails. That way the next load-more asks for the same page once more. The members
 * list is owned here and given to the adapter once; later loads change it in place and notify the
 * adapter.
 */
package com.rennono.ediandian.ui.wallet;

import com.yqritc.recyclerview.flexibledivider.HorizontalDividerItemDecoration;
import android.support.v7.widget.RecyclerView;

import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.MemberAdapter;
import com.rennono.ediandian.bean.Member;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.LoadingActivity;
import com.dralalia.xldutils.helper.DisplayUtils;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.ArrayList;

public class VipListActivity extends LoadingActivity {

    private String userId;
    private int page = 1;
    private MemberAdapter adapter;
    /**
     * The same list object the adapter was built with; it must be changed in place, not replaced,
     * or the adapter would keep showing the old list.
     */
    private ArrayList<Member> members = new ArrayList<>();

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("会员列表");
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(1)
                .colorResId(R.color.dividing_line_color)
                .build());
        userId = SpUtils.getString("userId");
        // Adds 8 dp of space above the first row.
        recyclerView.setPadding(0, DisplayUtils.dpToPx(this,8.0f),0,0);
        showLoadingDialog();
        loadMembers();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new MemberAdapter(members);
        return adapter;
    }

    private void loadMembers() {
        ApiRequests.getMemberList(userId, page).subscribe(new ResultSubscriber<ArrayList<Member>>(this) {
            @Override
            public void onSuccess(String msg, ArrayList<Member> data) {
                // Only a first-page result replaces the list; later pages append to it.
                if (page == 1)
                    members.clear();
                // Worked example: an empty page 1 shows 暂无数据, while an empty page 3 shows 没有更多 and
                // sets page back to 2.
                if (data == null || data.isEmpty()) {
                    if (page == 1)
                        setProgressText("暂无数据");
                    else {
                        setProgressText("没有更多");
                        page--;
                    }
                } else {
                    members.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void showError(int code, String msg) {
                super.showError(code, msg);
                // A failed first page leaves page at 1, so no step back is needed.
                if (page > 1) page--;
            }
        });
    }

    @Override
    protected void onRefresh() {
        // Going back to page 1 makes the next success clear the old rows first.
        page = 1;
        loadMembers();
    }

    @Override
    protected void onLoadMore() {
        page++;
        loadMembers();
    }

}
