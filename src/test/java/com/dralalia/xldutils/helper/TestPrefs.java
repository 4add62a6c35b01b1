package com.dralalia.xldutils.helper;

/**
 * Robolectric makes a new Application for every test in one JVM, while SpUtils keeps the first one's
 * preferences in a static: each test application forgets them before it starts.
 */
public final class TestPrefs {
    private TestPrefs() {
    }

    /**
     * Clears the static so the next use doesn't reuse preferences from an earlier test's
     * application.
     */
    public static void forget() {
        SpUtils.prefs = null;
    }
}
