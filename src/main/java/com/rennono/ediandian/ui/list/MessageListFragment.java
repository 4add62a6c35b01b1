/*
 * Shows a paged list of the signed-in user's messages, of one of two kinds chosen by the type
 * argument. Type 1 uses MessageAdapter and getBagCarMessageList; any other type uses
 * MessageWithImageAdapter, whose item clicks open MessageDetailActivity, and getMessageList. The
 * page field is shared by refresh, load-more and both fetch callbacks: refresh resets it to 1,
 * load-more advances it before the request, and an empty or failed later page moves it back. A
 * detail screen that returns OK with a valid position marks that message as read.
 */
package com.rennono.ediandian.ui.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rennono.ediandian.adapter.MessageAdapter;
import com.rennono.ediandian.adapter.MessageWithImageAdapter;
import com.rennono.ediandian.bean.Message;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.more.MessageDetailActivity;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.fragment.RecyclerListFragment;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.ResultStore;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends RecyclerListFragment {

    private List<Message> messages = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private int type;
    private String userId;
    /**
     * One-based page number sent with each request; page 1 replaces the list and higher pages
     * append to it.
     */
    private int page = 1;

    public static MessageListFragment newInstance(int type) {
        MessageListFragment messagesFragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        messagesFragment.setArguments(bundle);
        return messagesFragment;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // type is read here as well as in loadData because the choice of adapter depends on it.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        ResultStore.logDebug("---->" + type);
        if (type == 1) {
            adapter = new MessageAdapter(messages);
        } else {
            adapter = new MessageWithImageAdapter(messages);
            // Only the image adapter gets a click handler, so type 1 items open nothing.
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener(){

                @Override
                public void onItemClick(View view, int position) {
                    Message message = messages.get(position);
                    // Request code 0 and the position extra are what onActivityResult uses to find
                    // the item to mark as read.
                    IntentBuilder.with(MessageListFragment.this)
                            .to(MessageDetailActivity.class)
                            .putInt("position",position)
                            .putString("id",message.getId())
                            .putString("url",message.getContenturl()).startForResult(0);
                }
            });
        }
        return adapter;
    }

    @Override
    protected void loadData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        userId = SpUtils.getString("userId");
        applyDecoration(typeWithMargin);
        showProgress();
        loadMessages();
    }

    private void loadMessages() {
        if (type == 1) {
            fetchMessagesByType();
        } else {
            fetchMessages();
        }
    }

    /**
     * Handles every type other than 1. For example, on page 3 a load-more sets page to 4; an empty
     * reply sets it back to 3 and returns without touching the list, so the next load-more asks
     * for page 4 again.
     */
    private void fetchMessages() {
        ApiRequests.getMessageList(userId,page)
                .subscribe(new ResultSubscriber<ArrayList<Message>>(this){
                    @Override
                    public void onSuccess(String msg, ArrayList<Message> msgs) {
                        setRefreshing(false);
                        // A null reply changes nothing apart from ending the refresh.
                        if (msgs != null){
                            if (msgs.size() <= 0){
                                // An empty first page does not return: it still clears the list
                                // below, so a refresh that finds nothing empties what was shown.
                                if (page != 1) {
                                    setLoadMoreText("没有更多了");
                                    page--;
                                    return;
                                }else{
                                    setLoadMoreText("暂无消息");
                                }
                            }
                            if (page == 1){
                                messages.clear();
                            }
                            messages.addAll(msgs);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected boolean shouldShowToast() {
                        return false;
                    }

                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        setRefreshing(false);
                        setLoadMoreText("获取数据出错");
                        // A failed load-more gives its page back, while a failed refresh stays on
                        // page 1.
                        if (page > 1) page--;
                    }
                });
    }

    /**
     * Same paging and empty-reply rules as fetchMessages, but for type 1 through
     * getBagCarMessageList.
     */
    private void fetchMessagesByType() {
        ApiRequests.getBagCarMessageList(userId,page)
                .subscribe(new ResultSubscriber<ArrayList<Message>>(this){
                    @Override
                    public void onSuccess(String msg, ArrayList<Message> msgs) {
                        setRefreshing(false);
                        if (msgs != null){
                            if (msgs.size() <= 0){
                                if (page != 1) {
                                    setLoadMoreText("没有更多了");
                                    page--;
                                    return;
                                }else{
                                    setLoadMoreText("暂无消息");
                                }
                            }
                            if (page == 1){
                                messages.clear();
                            }
                            messages.addAll(msgs);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        setRefreshing(false);
                        setLoadMoreText("获取数据出错");
                        if (page > 1) page--;
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 0){
               if (data != null){
                   // mark the message opened in the detail screen as read
                   int position = data.getIntExtra("position",-1);
                   // The bounds check covers a missing extra (-1) and a list that shrank through a
                   // refresh while the detail screen was open.
                   if (position > -1 && position < messages.size()){
                       messages.get(position).setIsRead(1);
                       adapter.notifyDataSetChanged();
                   }
               }
            }
        }
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onRefresh2() {
        // Restarting at page 1 makes the success handler clear the old items before adding the new
        // ones.
        page = 1;
        loadMessages();
    }

    @Override
    protected void onLoadMore() {
        // Incremented before the request; an empty reply or a failed request decrements it back.
        page++;
        loadMessages();
    }
}
