/*
 * Checks that IdHelper.getAppKey makes a 24-character id, not all f's, and returns the same id on
 * a second call, and that UtdidHelper.getUtdid returns an empty string under Robolectric.
 */
package com.app.base.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.utdid.UtdidHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdHelperTest {

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        Context context = RuntimeEnvironment.getApplication();
        String id = IdHelper.getAppKey(context);
        assertEquals(24, id.length());
        assertNotEquals("ffffffffffffffffffffffff", id);
        assertEquals(id, IdHelper.getAppKey(context));
    }

    @Test
    public void utdidIsEmptyWhenItsClassIsAbsent() {
        assertEquals("", UtdidHelper.getUtdid(RuntimeEnvironment.getApplication()));
    }
}
