/*
 * Subclasses LoadingActivity with a string list adapter and a counter of onLoadMore calls, then
 * scrolls a 40-row list to check when load-more fires. Reaching the end starts one load and shows
 * the footer text, and further scrolling starts no other load until setRefreshing(false) ends it.
 * After that a fresh scroll to the end loads again, but not once the refresh mode is Top.
 */
package com.dralalia.xldutils.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    public static class Screen extends LoadingActivity {
        /**
         * Backs the adapter; rows are added after setup and announced with notifyDataSetChanged.
         */
        final List<String> items = new ArrayList<>();
        /**
         * Counts onLoadMore calls so the test can tell one load from two.
         */
        int loadMores;

        @Override
        protected void setupViews() {
            super.setupViews();
            setTitleText("明细");
        }

        @Override
        protected RecyclerView.Adapter createAdapter() {
            return new BaseRecyclerAdapter<String>(items, android.R.layout.simple_list_item_1) {
                @Override
                public void convert(int position, String item, BaseViewHolder holder) {
                    holder.setText(android.R.id.text1, item);
                }
            };
        }

        @Override
        protected void onRefresh() {
        }

        @Override
        protected void onLoadMore() {
            loadMores++;
        }
    }

    @Test
    public void scrollingToTheEndLoadsMoreOnceUntilTheLoadEnds() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        for (int i = 0; i < 40; i++) {
            screen.items.add("row " + i);
        }
        screen.recyclerView.getAdapter().notifyDataSetChanged();
        // Idling lets the list lay out the 40 new rows before it is scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明细", screen.titleBar.getTitleView().getText().toString());

        screen.recyclerView.scrollBy(0, 100000);
        // This second scroll happens while the first load is still running, so the count must stay
        // at 1.
        screen.recyclerView.scrollBy(0, 100000);
        assertEquals(1, screen.loadMores);
        // The footer is the second child of the LinearLayout that holds the RecyclerView.
        TextView footer = (TextView) ((LinearLayout) screen.recyclerView.getParent()).getChildAt(1);
        assertEquals("加载中...", footer.getText().toString());

        // Ending the load hides the footer and lets the next scroll to the end load again.
        screen.setRefreshing(false);
        assertEquals(android.view.View.GONE, footer.getVisibility());
        // Scrolling back up by 50 and then down again is what reaches the end anew.
        screen.recyclerView.scrollBy(0, -50);
        screen.recyclerView.scrollBy(0, 100000);
        assertEquals(2, screen.loadMores);

        screen.setRefreshing(false);
        // With mode Top the end of the list no longer triggers onLoadMore, so the count stays at
        // 2.
        screen.setRefreshMode(SwipeRefreshRecyclerLayout.Mode.Top);
        screen.recyclerView.scrollBy(0, -50);
        screen.recyclerView.scrollBy(0, 100000);
        assertEquals(2, screen.loadMores);
    }
}
