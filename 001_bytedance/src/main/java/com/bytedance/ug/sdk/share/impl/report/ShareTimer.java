package com.bytedance.ug.sdk.share.impl.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How long a share took, from start() (a share item or token dialog starting) to its end:
 * code 1 success, 2 cancel, 3 failure.
 */
public final class ShareTimer {
    public static volatile long startTime;

    private ShareTimer() {
    }

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    public static void record(int code, long elapsedMs) {
        JSONObject category = new JSONObject();
        JSONObject metric = new JSONObject();
        try {
            category.put("event", "share_duration");
            category.put("status", code);
            metric.put("duration", elapsedMs);
        } catch (JSONException ignored) {
        }
        ShareReporter.monitor(category, metric);
    }
}
