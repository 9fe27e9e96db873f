package com.dorvovan.tiantian.framework.application;

import android.content.Context;

import com.gardeto.TeacherApplication;

/**
 * The manifest's application. It runs the older start-up of TeacherApplication and keeps the
 * application context for code that has none at hand (Works on the worker thread, static fields).
 */
public class BaseApplication extends TeacherApplication {

    private static Context context;

    @Override
    public void onCreate() {
        context = getApplicationContext();
        super.onCreate();
    }

    public static Context getContext() {
        return context;
    }
}
