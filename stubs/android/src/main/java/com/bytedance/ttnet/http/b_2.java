package com.bytedance.ttnet.http;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for TTNet's request record: what the process callback and the monitors learn of one request. */
public final class b_2 {
    public final String url;
    public final String method;
    /** The HTTP status, or -1 when there was no answer. */
    public final int status;
    public final long startTime;
    public final long duration;
    /** Why there was no answer, or null. */
    public final Throwable error;

    public b_2(String url, String method, int status, long startTime, long duration, Throwable error) {
        this.url = url;
        this.method = method;
        this.status = status;
        this.startTime = startTime;
        this.duration = duration;
        this.error = error;
    }

    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url).put("method", method).put("status", status).put("start", startTime)
                    .put("duration", duration);
            if (error != null) {
                json.put("error", error.toString());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
