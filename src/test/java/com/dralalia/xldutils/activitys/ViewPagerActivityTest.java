/*
 * Subclasses ViewPagerActivity with two titles and one ContentFragment per position. It then
 * checks that the TabLayout shows one tab per title and that the first fragment's view shows its
 * own title.
 */
package com.dralalia.xldutils.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.fragment.ContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

    public static class Screen extends ViewPagerActivity {
        @Override
        protected Fragment createFragment(int position) {
            // Each page's fragment takes its title as content, which lets the test match a page to
            // its tab.
            return ContentFragment.newInstance(getTitles()[position]);
        }

        @Override
        protected String[] getTitles() {
            return new String[]{"平台公告", "系统消息"};
        }
    }

    @Test
    public void pagesOneFragmentPerTab() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Idling runs the pending fragment transactions, so getFragments() holds the first page
        // with its view created.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = screen.findView(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("系统消息", tabs.getTabAt(1).getText().toString());
        Fragment first = screen.getSupportFragmentManager().getFragments().get(0);
        // ContentFragment's root view is taken to be a TextView itself.
        assertEquals("平台公告", ((TextView) first.getView()).getText().toString());
    }
}
