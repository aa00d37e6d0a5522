package com.bytedance.a.a.a;

import com.bytedance.a.a.d.l;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the SDK monitor's static calls for the host app, sent by the host's monitor. */
public final class d {
    private d() {
    }

    /** A service's durations: the host monitor's service record without a status. */
    public static void a(String serviceName, JSONObject duration, JSONObject extra) {
        JSONObject record = new JSONObject();
        try {
            record.put("log_type", "service_monitor").put("service", serviceName).put("duration", duration).put("extra", extra);
        } catch (JSONException ignored) {
        }
        l.host().report(record);
    }

    /** A service's status and durations. */
    public static void a(String serviceName, int status, JSONObject duration, JSONObject extra) {
        l.host().a(serviceName, status, duration, extra);
    }
}
