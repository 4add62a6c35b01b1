package com.dralalia.xldutils;

import com.dralalia.xldutils.helper.TestPrefs;
import com.facebook.soloader.SoLoader;

/** The library's start under Robolectric: Fresco's native loader in test mode first. */
public class XldTestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // Stored values are cleared before super.onCreate(), so the library's start sees nothing
        // left from an earlier test.
        TestPrefs.forget();
        super.onCreate();
    }

    @Override
    protected String getSpName() {
        // Tests read this preferences file by this name.
        return "xld_test";
    }
}
