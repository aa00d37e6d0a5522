package com.bytedance.ttnet.a;

import android.content.Context;

/** Stand-in for TTNet's per-app settings. */
public final class a_2 {
    private static volatile a_2 instance;
    private volatile boolean apiRecords;

    private a_2() {
    }

    public static a_2 a(Context context) {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) {
                    instance = new a_2();
                }
            }
        }
        return instance;
    }

    /** Whether the record of each request goes to the depend ("api_all"). */
    public void e(boolean enabled) {
        apiRecords = enabled;
    }

    public boolean apiRecords() {
        return apiRecords;
    }
}
