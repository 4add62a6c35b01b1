package com.rennono.ediandian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * The start (not a test: its name does not end in Test): runs the app under Robolectric as Android
 * would, its application and then the launcher's activity, against the stand-in program on
 * loopback, and prints what each screen it reaches shows. On a fresh install: the splash, the
 * first-run pages (left by their "进入"), then the sign-in screen.
 * Run: mvn -B -o test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // A fresh StandIn per run, stopped in the finally below even when a screen never appears.
        StandIn standIn = StandIn.start(0, 0);
        standIn.applySettings();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("== application " + app.getClass().getName() + ", stand-in at " + standIn.baseUrl());
            // The launch intent names the activity the manifest marks as launcher, so the run
            // begins where a tap on the icon would.
            Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // the splash moves on by itself after its 3 s timer
            Activity signIn = open(follow(splash, 10_000));
            // On a fresh install the sign-in screen opens the first-run pages at once, with no
            // timer, so 1 s is enough.
            Activity firstRun = open(follow(signIn, 1_000));
            ViewPager pages = firstRun.findViewById(R.id.activity_show_page);
            View page = null;
            // A ViewPager keeps neighbouring pages as children in no fixed order. The shown page
            // is the child whose left edge equals the pager's scroll offset. After the loop, page
            // is the last one.
            for (int i = 0; i < pages.getAdapter().getCount(); i++) {
                // Without smooth scrolling the offset lands at once, so the check below already
                // sees it.
                pages.setCurrentItem(i, false);
                // Lets the pager lay out the page it has just moved to.
                shadowOf(Looper.getMainLooper()).idle();
                for (int c = 0; c < pages.getChildCount(); c++) {
                    if (pages.getChildAt(c).getLeft() == pages.getScrollX()) page = pages.getChildAt(c);
                }
                System.out.println("-- page " + (i + 1) + ": " + shown(page));
            }
            // Only the last page's 进入 ends the first-run pages.
            page.findViewById(R.id.action_enter).performClick();
            System.out.println("-- 进入 pressed; first-run pages finished: " + firstRun.isFinishing());
            System.out.println("== back on " + signIn.getClass().getSimpleName() + ": " + shown(signIn.getWindow().getDecorView()));
        } finally {
            standIn.stop();
        }
    }

    /** Starts the screen an intent names, as the system would, and prints what it shows. */
    private static Activity open(Intent intent) throws Exception {
        // buildActivity needs the class, so it is loaded from the name the intent's component
        // carries.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the screen through create, start, resume and visible, as a launch would.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the screen posted while starting, so the print shows its first real state.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + type.getSimpleName() + ": " + shown(activity.getWindow().getDecorView()));
        return activity;
    }

    /** Waits (real time, the main looper running) for the app's screen an activity starts next. */
    private static Intent follow(Activity from, long millis) throws InterruptedException {
        // Real time, because the app's timers and network calls run on their own threads. Polls
        // every 20 ms, so 10_000 allows up to 500 polls.
        for (long waited = 0; waited < millis; waited += 20) {
            Intent next = shadowOf(from).getNextStartedActivity();
            // Only an intent with a component is one of the app's own screens.
            if (next != null && next.getComponent() != null) return next;
            // the system's own screens, such as the permission request, are only named
            if (next != null) System.out.println("-- system: " + next.getAction() + " " + next.getExtras());
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new IllegalStateException(from.getClass().getSimpleName() + " started no screen");
    }

    /** The texts of the visible views (an empty field shows its hint in brackets), images as [image]. */
    private static String shown(View view) {
        // GONE and INVISIBLE views print nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field with no hint prints as "[null]".
            return TextUtils.isEmpty(text.getText()) ? "[" + text.getHint() + "] " : text.getText() + " ";
        }
        if (view instanceof ImageView) return "[image] ";
        StringBuilder sb = new StringBuilder();
        // A ViewPager's children include off-screen pages, so they are left out here. run() prints
        // the pages one at a time.
        if (view instanceof ViewGroup && !(view instanceof ViewPager)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
