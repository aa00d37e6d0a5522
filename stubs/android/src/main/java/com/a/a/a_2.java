package com.a.a;

import com.a.a.a.c;

/** Stand-in for the cloud log's registry: takes the consumers; this stand-in sends them no requests, so keeps none. */
public final class a_2 {
    private a_2() {
    }

    /** Registers a consumer. */
    public static void a(c consumer) {
    }
}
