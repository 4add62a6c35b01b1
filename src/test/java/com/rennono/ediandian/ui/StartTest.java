/*
 * Drives a fresh install's cold start under Robolectric, from the package's launch intent through
 * the splash and sign-in to the first-run pages. The test first checks that the splash asks for a
 * permission. It then steps the main looper's clock to show that the splash holds for just under
 * three seconds and hands over to sign-in right after. Last it walks the first-run pager to its
 * last page, taps the enter button and checks that the first-run flag was stored as false.
 * RxJava's computation scheduler is pointed at the main thread, so the splash timer moves only
 * when the test idles the looper.
 */
package com.rennono.ediandian.ui;

import static com.rennono.ediandian.ui.MoreJobsTest.next;
import static com.rennono.ediandian.ui.MoreJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralalia.xldutils.helper.SpUtils;
import com.rennono.ediandian.R;
import com.rennono.ediandian.ShowPageActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import standin.StandIn;

/** The start's path on a fresh install: the launcher's splash, after 3 s the sign-in screen, the first-run pages on top. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandIn standIn;

    @Before
    public void startStandIn() {
        // StandIn is started and its settings applied before every test, so the app talks to it
        // rather than a real server.
        standIn = StandIn.start(0, 0);
        standIn.applySettings();
        // the splash's Observable.timer runs on the computation scheduler: here on the main looper's clock
        RxJavaHooks.setOnComputationScheduler(scheduler -> AndroidSchedulers.mainThread());
    }

    @After
    public void stopStandIn() {
        // Undoes the scheduler swap before stopping the server, so later tests in the same JVM get
        // the real computation scheduler back.
        RxJavaHooks.reset();
        standIn.stop();
    }

    @Test
    public void freshInstallGoesFromTheSplashAfterThreeSecondsToSignInUnderTheFirstRunPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch time is read before the activity is built, so the later idle is measured from
        // creation and not from when the splash image arrived.
        long launched = SystemClock.uptimeMillis();
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        // the location permission request goes first
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // the splash image's answer sets the image, then the 3 s timer
        waitUntil(() -> splash.image.getController() != null);

        // Advances the clock to 2999 ms after launch, minus whatever time has already passed. If
        // 400 ms of uptime have gone by, it idles 2599 ms more. One millisecond short of the
        // timer, the splash must not have started anything or begun finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(launched + 2999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        // One more second carries the clock past the 3 s mark, so the timer fires and the splash
        // starts sign-in and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SignInActivity signIn = next(splash, SignInActivity.class);
        assertTrue(splash.isFinishing());

        // Sign-in opens the first-run pages on top of itself rather than being replaced by them.
        ShowPageActivity firstRun = next(signIn, ShowPageActivity.class);
        ViewPager pages = (ViewPager) firstRun.findViewById(R.id.activity_show_page);
        // Three pages, so index 2 is the last one.
        assertEquals(3, pages.getAdapter().getCount());
        // Jumps to the last page without animation; idling afterwards lets the pager lay out that
        // page and its neighbours.
        pages.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's children include neighbouring pages kept off screen, and their order need
        // not match page order. So every child is checked, and only enter buttons that are visible
        // get clicked.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View enter = pages.getChildAt(i).findViewById(R.id.action_enter);
            if (enter.getVisibility() == View.VISIBLE) enter.performClick();
        }
        assertTrue(firstRun.isFinishing());
        // The default is true, so this passes only if the first-run screen actually wrote false
        // under that key.
        assertFalse(SpUtils.getBoolean("isFirst", true));
    }
}
