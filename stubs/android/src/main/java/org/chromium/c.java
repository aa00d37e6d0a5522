package org.chromium;

import com.bytedance.ttnet.b.a_2;

/** Stand-in for the Cronet depend manager: holds the depend through which TTNet sends its monitor events. */
public final class c {
    private static final c INSTANCE = new c();
    private volatile a_2 depend;

    private c() {
    }

    public static c a() {
        return INSTANCE;
    }

    public void a(a_2 cronetDepend) {
        depend = cronetDepend;
    }

    /** The depend, or null when none is set. */
    public a_2 b() {
        return depend;
    }
}
