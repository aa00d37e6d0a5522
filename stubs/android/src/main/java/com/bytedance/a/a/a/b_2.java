package com.bytedance.a.a.a;

/** Stand-in for the SDK monitor's global state. */
public final class b_2 {
    private b_2() {
    }

    /** The application context once the SDK monitor is initialised, or null before: nothing can be sent yet. */
    public static Object a() {
        return com.bytedance.a.a.d.l.getContext();
    }
}
