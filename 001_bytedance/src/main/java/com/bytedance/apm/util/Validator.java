package com.bytedance.apm.util;

import android.text.TextUtils;
import android.util.Log;

public final class Validator {
    private static final String TAG = "APM";

    private Validator() {
    }

    /** Throws IllegalArgumentException when the value is null or empty. */
    public static void requireValid(String value, String name) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    /** Only warns when the value is null or empty. */
    public static void checkValid(String value, String name) {
        if (TextUtils.isEmpty(value)) {
            Log.w(TAG, name + " is empty");
        }
    }
}
