package com.bytedance.common.utility;

import android.util.Log;

/** Stand-in for the utility library's log: android.util.Log behind a level (default INFO). */
public final class Logger {
    private static volatile int level = Log.INFO;

    private Logger() {
    }

    /** The lowest level that is written, an android.util.Log constant. */
    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static boolean debug() {
        return level <= Log.DEBUG;
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }
}
