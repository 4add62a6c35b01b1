package cn.jpush.android.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Saving and sending a crash stop at the empty table names: the crash file (keys[7]) and the lock
// file (keys[6]) are the files directory itself, so nothing is written, locked or posted.
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void theAppsStartInstallsItForUncaughtExceptions() {
        // Nothing in this test installs the handler: the application's start under Robolectric
        // must already have made the singleton the default handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void aSendThatCannotLockLeavesTheLockToTheNextSend() throws Exception {
        CrashHandler handler = CrashHandler.getInstance();
        // The send runs to its end before the lock is tried. If a send that fails to lock kept the
        // lock anyway, the tryLockFile below would fail.
        Thread send = new CrashSendThread(handler);
        send.start();
        send.join();
        // a lock file that can be opened, in place of the hidden name
        Context lockable = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public FileOutputStream openFileOutput(String name, int mode) throws java.io.FileNotFoundException {
                return new FileOutputStream(new File(getFilesDir(), "crash.lock"));
            }
        };
        assertTrue(handler.tryLockFile(lockable));
        // The handler is a singleton, so the lock is released for later tests.
        handler.unlockFile();
    }
}
