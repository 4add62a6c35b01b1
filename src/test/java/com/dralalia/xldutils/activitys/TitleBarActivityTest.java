/*
 * Subclasses TitleBarActivity with a stock list-item layout and a title. It then checks that the
 * bar is rootLayout's first child above the inflated content, that the bar's first child finishes
 * the activity when clicked, and that setTitleBarHidden(true) sets the whole bar to GONE.
 */
package com.dralalia.xldutils.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleBarActivityTest {

    public static class Screen extends TitleBarActivity {
        @Override
        protected int getLayoutId() {
            // getLayoutId supplies the content inflated below the bar; this stock layout carries
            // android.R.id.text1 for the lookup below.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void setupViews() {
            super.setupViews();
            setTitleText("订单详情");
        }
    }

    @Test
    public void showsTheBarOverTheContentAndGoesBack() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        assertEquals("订单详情", screen.titleBar.getTitleView().getText().toString());
        assertEquals(screen.titleBar, screen.rootLayout.getChildAt(0));
        assertNotNull(screen.rootLayout.findViewById(android.R.id.text1));

        // The bar's first child acts as the back button: clicking it finishes the activity.
        screen.titleBar.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hidingTheTitleBarHidesTheWholeBar() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.setTitleBarHidden(true);
        assertEquals(View.GONE, screen.titleBar.getVisibility());
    }
}
