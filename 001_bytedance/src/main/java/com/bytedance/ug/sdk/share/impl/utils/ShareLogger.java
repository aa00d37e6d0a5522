package com.bytedance.ug.sdk.share.impl.utils;

import android.util.Log;

/**
 * The share SDK's log; e and error are one call under the names their callers use.
 */
public final class ShareLogger {
    private static final String TAG = "ShareSdk";

    private ShareLogger() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg) {
        e(msg);
    }
}
