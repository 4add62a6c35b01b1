package com.rennono.ediandian.application;

import cn.smssdk.TestSms;

import com.dralalia.xldutils.helper.TestPrefs;
import com.facebook.soloader.SoLoader;

/** Robolectric's application for tests: Fresco's SoLoader has no native library dir here. */
public class TestMTApplication extends MTApplication {
    @Override
    public void onCreate() {
        // Robolectric makes a new application for each test. These resets therefore run once per
        // test, before super.onCreate() reads any of them.
        SoLoader.setInTestMode();
        TestPrefs.forget();
        TestSms.forget();
        // a new process: the role a bus or car-pool home screen set is forgotten
        currentRole = -1;
        super.onCreate();
    }
}
