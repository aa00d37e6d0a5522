package com.bytedance.news.common.settings.api.b;

import android.content.Context;

/**
 * Stand-in for the settings library's manager of exposed settings, one per application; the
 * {@code X$$Impl} classes only keep it.
 */
public final class a_2 {
    private static volatile a_2 instance;

    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        a_2 current = instance;
        if (current == null || current.context != app) {
            synchronized (a_2.class) {
                current = instance;
                if (current == null || current.context != app) {
                    current = new a_2(app);
                    instance = current;
                }
            }
        }
        return current;
    }
}
