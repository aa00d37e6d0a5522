/*
 * Reads host values from the application's manifest meta-data and keeps SDK values in the private
 * preferences file named by PREFS. The two stores are separate, so a saved value never shows up in
 * getParam.
 */
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The host's parameters, declared as {@code <meta-data>} of its application in the manifest, and
 * the SDK's own saved values.
 */
public final class AppParamUtil {
    private static final String PREFS = "gsdk_app_params";

    private AppParamUtil() {
    }

    /** The host parameter, or null when it is not declared. */
    public static String getParam(String key, Context context) {
        return getParam(key, context, null);
    }

    public static String getParam(String key, Context context, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A declared value of any type comes back as text through String.valueOf, so an
            // integer 5 is returned as "5". A missing key, or no meta-data at all, gives the
            // default.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the default is returned instead of an exception.
            return defaultValue;
        }
    }

    public static void saveString(String key, String value, Context context) {
        // apply writes to disk in the background, and the new value can be read in this process at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String loadString(String key, Context context, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void saveInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int loadInt(String key, Context context, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
