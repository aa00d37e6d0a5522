package com.a.a.c;

import org.json.JSONObject;

/** Stand-in for the cloud log's result of one collection; only whether it succeeded is kept. */
public final class b_2 {
    public final boolean success;

    private b_2(boolean success) {
        this.success = success;
    }

    public static b_2 a(boolean success, String message, JSONObject extra) {
        return new b_2(success);
    }
}
