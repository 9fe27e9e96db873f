/*
 * Static one-line pass-throughs from a tag and message to android.util.Log at verbose, info, warn
 * and error level.
 */
package com.gardeto.Jpush;

import android.util.Log;

/**
 * Log output of the JPush receiver.
 */
public class JPushLogger {
    public static void verbose(String tag, String msg) { Log.v(tag, msg); }

    public static void info(String tag, String msg) { Log.i(tag, msg); }

    public static void warn(String tag, String msg) { Log.w(tag, msg); }

    public static void error(String tag, String msg) { Log.e(tag, msg); }
}
