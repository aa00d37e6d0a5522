package com.bytedance.apm;

import com.bytedance.apm.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The APM's monitor calls. Each builds one record with its log_type and the time of the call and
 * hands it to ApmCore, which sends it to the config's monitor URLs.
 */
public final class b_2 {
    private b_2() {
    }

    /** A common log: the fields of logExtr (none when null) under the given log type. */
    public static void a(String logType, JSONObject logExtr) {
        JSONObject record = new JSONObject();
        try {
            JsonUtils.merge(record, logExtr);
        } catch (JSONException ignored) {
        }
        report(record, logType);
    }

    /** An API call's service-level record. */
    public static void a(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        report(api(duration, sendTime, url, ip, traceCode, status, extra), "api_all");
    }

    /** A failed API call. */
    public static void b(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        report(api(duration, sendTime, url, ip, traceCode, status, extra), "api_error");
    }

    /** One timer value. */
    public static void a(String type, String key, float value) {
        JSONObject record = new JSONObject();
        put(record, "type", type);
        put(record, "key", key);
        put(record, "value", (double) value);
        report(record, "timer");
    }

    /** A service's status. */
    public static void a(String serviceName, int status, JSONObject extra) {
        JSONObject record = new JSONObject();
        put(record, "service", serviceName);
        put(record, "status", status);
        put(record, "extra", extra);
        report(record, "service_monitor");
    }

    /** A service's event, with its category, metrics and extra log. */
    public static void a(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog) {
        JSONObject record = new JSONObject();
        put(record, "service", serviceName);
        put(record, "category", category);
        put(record, "metric", metric);
        put(record, "extra", extraLog);
        report(record, "service_monitor");
    }

    private static JSONObject api(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        JSONObject record = new JSONObject();
        put(record, "duration", duration);
        put(record, "send_time", sendTime);
        put(record, "uri", url);
        put(record, "ip", ip);
        put(record, "trace_code", traceCode);
        put(record, "status", status);
        put(record, "extra", extra);
        return record;
    }

    private static void report(JSONObject record, String logType) {
        put(record, "log_type", logType);
        put(record, "timestamp", System.currentTimeMillis());
        ApmCore.getInstance().report(record);
    }

    private static void put(JSONObject record, String key, Object value) {
        try {
            record.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
