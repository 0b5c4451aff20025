/*
 * Stores the running Application in a static field during onCreate, so getInstance() returns null
 * before that point, and passes it to AppMacro.init.
 */
package com.mobile.init;

import android.app.Application;

import com.mobile.common.macro.AppMacro;

/**
 * The app's Application: reachable from anywhere through getInstance().
 */
public class InitApplication extends Application {
    private static InitApplication instance;

    public static InitApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppMacro.init(this);
    }
}
