/*
 * Shows short toasts with the application context, running at once on the main thread and
 * otherwise posting to its looper; a null context or message shows nothing.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts from any thread: posted to the main thread when called elsewhere. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        Runnable toast = () -> Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }

    /**
     * Delegates to show with the same arguments.
     */
    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
