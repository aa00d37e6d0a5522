package org.chromium;

import com.bytedance.ttnet.b.a_2;

/** Stand-in for the Cronet adapter holder: the depend the network stack asks for app state (e.g. debug logging). */
public final class d {
    private static final d INSTANCE = new d();
    private volatile a_2 adapter;

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    public void setAdapter(a_2 cronetDepend) {
        adapter = cronetDepend;
    }

    /** The adapter, or null when none is set. */
    public a_2 getAdapter() {
        return adapter;
    }
}
