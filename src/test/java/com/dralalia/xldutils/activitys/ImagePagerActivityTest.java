/*
 * Runs under XldTestApplication, whose onCreate starts Fresco, the cache directory and the
 * preference file before any test code runs. The test checks those three, then opens
 * ImagePagerActivity with two URLs and counts the pager's pages.
 */
package com.dralalia.xldutils.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dralalia.xldutils.AppInitializer;
import com.dralalia.xldutils.XldTestApplication;
import com.dralalia.xldutils.helper.SpUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = XldTestApplication.class)
public class ImagePagerActivityTest {

    @Test
    public void theApplicationStartsTheLibraryAndThePagerShowsEachUrl() {
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(AppInitializer.cacheDir.endsWith("/"));
        // SpUtils writes to the file named by getSpName(), xld_test here, which the read below
        // opens directly to confirm the write.
        SpUtils.put("userId", "d1");
        assertEquals("d1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("xld_test", 0).getString("userId", null));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg")));
        ImagePagerActivity screen = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();

        // The ViewPager is taken as the content view's first child.
        ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
    }
}
