package com.bytedance.news.common.settings.b;

import android.content.Context;

/** Stand-in for the settings library's global context, set when a settings client is created. */
public final class a_2 {
    private static volatile Context context;

    private a_2() {
    }

    public static void a(Context appContext) {
        context = appContext;
    }

    public static Context b() {
        return context;
    }
}
