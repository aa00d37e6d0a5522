/*
 * Static logging and toast helpers. d and e log through Timber under the given tag, or under a
 * fixed default tag when the tag is null. onSuccess and onError show a toast on the context saved
 * by init and also log under a separate tag. If init has not run, the context is null and t skips
 * the toast.
 */
package com.bytedance.ttgame.sdk.module.account.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import timber.log.Timber;

public class PlatformDebug {

    private static final String TAG = "account-platform";
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void d(String tag, String msg) {
        Timber.tag(tag != null ? tag : TAG).d(msg);
    }

    public static void e(String msg) {
        e(null, msg);
    }

    public static void e(String tag, String msg) {
        Timber.tag(tag != null ? tag : TAG).e(msg);
    }

    private static void toast(String msg) {
        t(appContext, msg);
    }

    private static void log(String msg) {
        Timber.tag("AuthorizeFramework").d(msg);
    }

    public static void t(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            ToastUtils.show(context, msg);
        }
    }

    public static void onSuccess(Bundle response) {
        StringBuilder s = new StringBuilder();
        // Joins every entry as key=value with a trailing comma, so keys a=1 and b=x give
        // "a=1,b=x,", in the Bundle's key-set order.
        for (String key : response.keySet()) {
            s.append(key).append("=").append(response.get(key)).append(",");
        }
        toast(s.toString());
        log(s.toString());
    }


    public static void onError(String message) {
        toast("error " + message);
        log(message);
    }
}
