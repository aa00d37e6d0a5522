package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast of an icon and a text, shown from the main thread.
 */
public final class ShareToastUtils {
    private ShareToastUtils() {
    }

    /**
     * code identifies the toast to its caller; it does not change what is shown.
     */
    public static void showToast(Context context, int code, int iconRes, int textRes) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        TextView view = new TextView(app);
        view.setText(textRes);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        view.setCompoundDrawablePadding(16);
        view.setPadding(32, 24, 32, 24);
        view.setBackgroundColor(0xE0333333);
        view.setTextColor(0xFFFFFFFF);
        Toast toast = new Toast(app);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
