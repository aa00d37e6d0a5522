package com.bytedance.news.common.settings.api.b;

import android.content.Context;

/**
 * Stand-in for the settings library's manager of exposed settings; the {@code X$$Impl} classes
 * only keep it, so it holds nothing.
 */
public final class a_2 {
    private a_2() {
    }

    public static a_2 a(Context context) {
        return new a_2();
    }
}
