package com.bytedance.ttnet;

/** Stand-in for TTNet's stack state. */
public final class c_2 {
    private c_2() {
    }

    /**
     * Whether the network stack adds its own User-Agent. The Cronet stack does; this stand-in's
     * HttpURLConnection client ({@link com.bytedance.ttnet.c.c}) does not, so callers add theirs.
     */
    public static boolean b() {
        return false;
    }
}
