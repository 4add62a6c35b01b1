/*
 * Checks that MTApplication's getActivities list follows activity lifecycles: each activity joins
 * the list on create, in creation order, and leaves it when destroyed.
 */
package com.rennono.ediandian.application;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MTApplicationTest {

    @Test
    public void activityStackFollowsCreateAndDestroy() {
        MTApplication app = (MTApplication) RuntimeEnvironment.getApplication();
        // Only create runs on each controller, so both activities are alive and listed before the
        // destroy below.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        assertEquals(Arrays.asList(first.get(), second.get()), app.getActivities());
        second.destroy();
        // Destroying the later activity must remove that instance alone and leave the earlier one
        // in place.
        assertEquals(Arrays.asList(first.get()), app.getActivities());
    }
}
