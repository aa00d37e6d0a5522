package com.a.a.c;

import org.json.JSONObject;

/** Stand-in for the cloud log's result of one collection. */
public final class b_2 {
    public final boolean success;
    public final String message;
    public final JSONObject extra;

    private b_2(boolean success, String message, JSONObject extra) {
        this.success = success;
        this.message = message;
        this.extra = extra;
    }

    public static b_2 a(boolean success, String message, JSONObject extra) {
        return new b_2(success, message, extra);
    }
}
