package com.bytedance.common.utility;

/** Stand-in for the utility library's string helper. */
public final class q {
    private q() {
    }

    /** Whether the string is null or empty. */
    public static boolean a(String s) {
        return s == null || s.isEmpty();
    }
}
