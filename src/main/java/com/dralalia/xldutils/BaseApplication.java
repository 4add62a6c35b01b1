/*
 * Base Application whose onCreate runs AppInitializer.init with the application context and the
 * subclass's preferences name.
 */
package com.dralalia.xldutils;

import android.app.Application;

public abstract class BaseApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(getApplicationContext(), getSpName());
    }

    protected abstract String getSpName();
}
