/*
 * Exercises the library's list-style adapters on simple_list_item_1 rows. ListPagerAdapter must
 * hand back the view it got in destroyItem when the next page is instantiated, rebound to the new
 * item. BaseListAdapter, BaseArrayAdapter and JsonArrayAdapter must each bind the requested row
 * through convert. FragmentTabAdapter must make one page per title, carry the title in a content
 * argument, and count a null title list as zero.
 */
package com.dralalia.xldutils.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralalia.xldutils.view.holder.ViewFinder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerAndListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the bound text from the stock row layout's text1 view.
     */
    private static String text(View view) {
        return ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void aPagerReusesAPageItDestroyed() {
        ListPagerAdapter<String> adapter = new ListPagerAdapter<String>(context, Arrays.asList("p1", "p2", "p3"),
                android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(int position, String item, ViewFinder holder) {
                holder.<TextView>getView(android.R.id.text1).setText(item);
            }
        };
        ViewPager pager = new ViewPager(context);
        // The cast relies on instantiateItem returning the page view itself.
        View first = (View) adapter.instantiateItem(pager, 0);
        // destroyItem keeps the view for reuse, so the next instantiation takes it instead of
        // inflating a new one.
        adapter.destroyItem(pager, 0, first);
        View third = (View) adapter.instantiateItem(pager, 2);

        // assertSame proves the same object came back, and the text check proves convert ran again
        // for position 2, giving p3.
        assertSame(first, third);
        assertEquals("p3", text(third));
    }

    @Test
    public void listAdaptersBindEachRow() throws Exception {
        List<String> data = Arrays.asList("x", "y");
        BaseListAdapter<String> list = new BaseListAdapter<String>(context, data, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(int position, String item, ViewFinder holder) {
                holder.<TextView>getView(android.R.id.text1).setText(item);
            }
        };
        BaseArrayAdapter<String> array = new BaseArrayAdapter<String>(context, new String[]{"u", "v"}, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(int position, String item, ViewFinder holder) {
                holder.<TextView>getView(android.R.id.text1).setText(item);
            }
        };
        JsonArrayAdapter json = new JsonArrayAdapter(context, new JSONArray("[{\"name\":\"j\"}]"), android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(int position, JSONObject item, ViewFinder holder) {
                holder.<TextView>getView(android.R.id.text1).setText(item.optString("name"));
            }
        };
        FrameLayout parent = new FrameLayout(context);

        // A null convertView makes each adapter inflate a fresh row into parent.
        assertEquals("y", text(list.getView(1, null, parent)));
        assertEquals("v", text(array.getView(1, null, parent)));
        // The JSON adapter hands convert one JSONObject per array element, and optString reads its
        // name.
        assertEquals("j", text(json.getView(0, null, parent)));
    }

    @Test
    public void tabAdapterMakesAContentPagePerTitle() {
        // setup() gives a resumed activity whose fragment manager the tab adapter can use.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentTabAdapter tabs = new FragmentTabAdapter(host.getSupportFragmentManager(), Arrays.asList("全部", "待支付"));
        assertEquals(2, tabs.getCount());
        // getItem builds the fragment for position 1, whose arguments hold that title under the
        // key content.
        assertEquals("待支付", tabs.getItem(1).getArguments().getString("content"));
        // A null title list yields a count of 0 rather than throwing.
        assertEquals(0, new FragmentTabAdapter(host.getSupportFragmentManager(), null).getCount());
    }
}
