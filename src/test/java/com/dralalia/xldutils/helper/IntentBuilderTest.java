/*
 * Checks that IntentBuilder's fluent chain, with, to, the put calls and then start, launches the
 * target activity carrying each extra. The started intent is read back from the activity's shadow
 * and the target is never run.
 */
package com.dralalia.xldutils.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentBuilderTest {
    @Test
    public void startsTheTargetWithItsExtras() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntentBuilder.with(activity).to(Activity.class).putString("orderNum", "A1").putInt("state", 3).start();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The component's class name must match the class given to to().
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("A1", started.getStringExtra("orderNum"));
        assertEquals(3, started.getIntExtra("state", 0));
    }
}
