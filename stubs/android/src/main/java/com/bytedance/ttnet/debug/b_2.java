package com.bytedance.ttnet.debug;

import android.content.Context;

/** Stand-in for TTNet's debug switch: in debug mode each request is logged (through the utility Logger). */
public final class b_2 {
    private static volatile boolean debug;

    private b_2() {
    }

    public static void b(Context context, boolean enabled) {
        debug = enabled;
    }

    public static boolean a() {
        return debug;
    }
}
