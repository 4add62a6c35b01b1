package cn.jpush.android.crash;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Saving and sending a crash stop at the empty table names: the crash file (keys[7]) and the lock
// file (keys[6]) are the files directory itself, so nothing is written, locked or posted.
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void theAppsStartInstallsItForUncaughtExceptions() {
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
