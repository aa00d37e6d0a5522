package com.a.a;

import com.a.a.a.c;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the cloud log's registry: keeps the consumers that its cloud log requests go to. */
public final class a_2 {
    private static final List<c> CONSUMERS = new CopyOnWriteArrayList<>();

    private a_2() {
    }

    /** Registers a consumer once. */
    public static void a(c consumer) {
        if (!CONSUMERS.contains(consumer)) {
            CONSUMERS.add(consumer);
        }
    }
}
