/*
 * Builds a HeaderFooterRecyclerAdapter over two strings with a header and a footer view, attached
 * to a three-column GridLayoutManager. It checks that the count includes both extra views and that
 * the header's view type yields a holder around the header view itself. It also checks that
 * adapter position 2 binds the second item and reports data position 1 on click, and that the
 * footer spans the full row while items take one column.
 */
package com.dralalia.xldutils.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HeaderFooterRecyclerAdapterTest {

    @Test
    public void bindsItemsBetweenHeaderAndFooterAndReportsClicks() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        HeaderFooterRecyclerAdapter<String> adapter = new HeaderFooterRecyclerAdapter<String>(
                Arrays.asList("a", "b"), android.R.layout.simple_list_item_1) {
            @Override
            public void convert(int position, String item, BaseViewHolder holder) {
                holder.setText(android.R.id.text1, item);
            }
        };
        TextView header = new TextView(context);
        adapter.setHeaderView(header);
        adapter.setFooterView(new TextView(context));
        RecyclerView list = new RecyclerView(context);
        GridLayoutManager grid = new GridLayoutManager(context, 3);
        list.setLayoutManager(grid);
        list.setAdapter(adapter);
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(android.view.View view, int position) {
                clicked[0] = position;
            }
        });

        // Two items plus one header and one footer give 4.
        assertEquals(4, adapter.getItemCount());
        assertEquals(header, adapter.onCreateViewHolder(list, adapter.getItemViewType(0)).itemView);
        // Adapter position 2 is data index 1, "b", because the header takes position 0.
        BaseViewHolder second = (BaseViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(2));
        adapter.onBindViewHolder(second, 2);
        assertEquals("b", ((TextView) second.getView(android.R.id.text1)).getText().toString());
        second.itemView.performClick();
        // The listener receives the data index 1, not the adapter position 2.
        assertEquals(1, clicked[0]);
        // Position 3 is the footer and spans all 3 columns, while position 1 is an item with span
        // 1.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(3));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
    }
}
