package com.rennono.ediandian.application;

import cn.smssdk.TestSms;

import com.dralalia.xldutils.helper.TestPrefs;
import com.facebook.soloader.SoLoader;

/** Robolectric's application for tests: Fresco's SoLoader has no native library dir here. */
public class TestMTApplication extends MTApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        TestPrefs.forget();
        TestSms.forget();
        super.onCreate();
    }
}
