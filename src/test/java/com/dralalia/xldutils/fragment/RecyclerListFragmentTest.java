/*
 * Tests the base RecyclerListFragment through Messages, a minimal subclass backed by a plain
 * string list and a simple_list_item_1 adapter, which counts loadData calls. The first test drives
 * the visibility hint and then the switch between the empty view and the list as items come and
 * go. The second adds a subscription to the fragment, sends the fragment through a back-stack
 * replace and pop, and checks that removing it in the end unsubscribes that subscription.
 */
package com.dralalia.xldutils.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class RecyclerListFragmentTest {

    public static class Messages extends RecyclerListFragment {
        /**
         * The adapter holds this same list, so the tests change the shown data by mutating the
         * list and then notifying the adapter.
         */
        final List<String> items = new ArrayList<>();
        final BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(items, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(int position, String item, BaseViewHolder holder) {
                holder.setText(android.R.id.text1, item);
            }
        };
        /**
         * Counts loadData calls so the test can check that the base class loads exactly once after
         * the fragment becomes visible.
         */
        int loads;

        @Override
        protected RecyclerView.Adapter getAdapter() {
            return adapter;
        }

        @Override
        protected void onVisible() {
        }

        @Override
        protected void onInvisible() {
        }

        @Override
        protected void loadData() {
            loads++;
        }
    }

    @Test
    public void anEmptyListShowsTheEmptyTextInstead() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Messages fragment = new Messages();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marking the fragment visible is what is expected to make the base class call loadData.
        // Idling the main looper lets any posted work run before the count is checked.
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.loads);

        View emptyView = fragment.findView(R.id.emptyView);
        // With no items, a data-change notice should show the empty view carrying this text.
        fragment.setEmptyText("暂无消息");
        fragment.adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        // One item makes the list non-empty, so the empty view goes and the swipe-refresh layout
        // stays visible.
        fragment.items.add("公告");
        fragment.adapter.notifyDataSetChanged();
        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals(View.VISIBLE, fragment.findView(R.id.mSwipeRefreshLayout).getVisibility());
    }

    @Test
    public void subscriptionsFromBeforeABackStackTripAreReleasedWhenTheFragmentGoes() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager manager = host.getSupportFragmentManager();
        Messages fragment = new Messages();
        manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Observable.never() never completes, so this subscription stays live until something
        // unsubscribes it.
        Subscription first = Observable.never().subscribe();
        fragment.addSubscription(first);
        // A replace with addToBackStack takes away the first fragment's view but keeps the
        // fragment, and popping brings it back. The subscription added before this trip is the one
        // checked at the final removal.
        manager.beginTransaction().replace(android.R.id.content, new Messages()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();

        // Only this removal ends the fragment itself, and that is when the subscription is
        // expected to be unsubscribed.
        manager.beginTransaction().remove(fragment).commitNow();
        assertTrue(first.isUnsubscribed());
    }
}
