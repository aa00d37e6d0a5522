package com.bytedance.a.a.d;

import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for one SDK monitor (one aid). Records wait until the monitor is initialised and has
 * collect URLs, then go in one POST {"header": ..., "data": [...]} to the first collect URL that
 * takes them; those no URL takes wait for the next record. The settings, fetched at init, answer
 * the log type switches.
 */
public final class k {
    private static final String TAG = "SdkMonitor";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SdkMonitor");
        thread.setDaemon(true);
        return thread;
    });

    /** The host's session. */
    public interface b_2 {
        String a();
    }

    /** The host's session and common params, read on each send. */
    public interface c extends b_2 {
        Map<String, String> b();
    }

    final String aid;
    volatile List<String> settingsUrls = Collections.emptyList();
    volatile List<String> collectUrls = Collections.emptyList();
    private volatile JSONObject params;
    private volatile c callback;
    private volatile JSONObject settings = new JSONObject();
    private final List<JSONObject> pending = new ArrayList<>();

    k(String aid) {
        this.aid = aid;
    }

    void init(JSONObject params, c callback) {
        this.params = params;
        this.callback = callback;
        EXECUTOR.execute(this::fetchSettings);
        EXECUTOR.execute(this::send);
    }

    void adopt(k other) {
        synchronized (other.pending) {
            synchronized (pending) {
                pending.addAll(other.pending);
            }
        }
    }

    /** A service's status and durations. */
    public void a(String serviceName, int status, JSONObject duration, JSONObject extra) {
        report(record("service_monitor", "service", serviceName, "status", status, "duration", duration, "extra", extra));
    }

    /** A common log: the fields of extra (none when null) under the log type. */
    public void a(String logType, JSONObject extra) {
        JSONObject record = new JSONObject();
        try {
            if (extra != null) {
                for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    record.put(key, extra.get(key));
                }
            }
        } catch (JSONException ignored) {
        }
        report(put(record, "log_type", logType));
    }

    /** A service's event. */
    public void a(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        report(record("service_monitor", "service", serviceName, "category", category, "metric", metric, "extra", extra));
    }

    /** Whether the settings switch the log type on. */
    public boolean c(String logType) {
        JSONObject switches = settings.optJSONObject("allow_log_type");
        return switches != null && switches.optInt(logType) == 1;
    }

    /** A failed API call. */
    public void b(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        report(record("api_error", "duration", duration, "send_time", sendTime, "uri", url, "ip", ip,
                "trace_code", traceCode, "status", status, "extra", extra));
    }

    /** An API call's service-level record. */
    public void a(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        report(record("api_all", "duration", duration, "send_time", sendTime, "uri", url, "ip", ip,
                "trace_code", traceCode, "status", status, "extra", extra));
    }

    /** Queues one record (stamped with the time) and sends if the monitor can. */
    public void report(JSONObject record) {
        put(record, "timestamp", System.currentTimeMillis());
        synchronized (pending) {
            pending.add(record);
        }
        if (params != null) {
            EXECUTOR.execute(this::send);
        }
    }

    private static JSONObject record(String logType, Object... pairs) {
        JSONObject record = put(new JSONObject(), "log_type", logType);
        for (int i = 0; i < pairs.length; i += 2) {
            put(record, (String) pairs[i], pairs[i + 1]);
        }
        return record;
    }

    private static JSONObject put(JSONObject record, String key, Object value) {
        try {
            record.put(key, value);
        } catch (JSONException ignored) {
        }
        return record;
    }

    private void fetchSettings() {
        for (String url : settingsUrls) {
            String query = Uri.parse(url).buildUpon().appendQueryParameter("aid", aid)
                    .appendQueryParameter("device_id", params.optString("device_id")).build().toString();
            try {
                JSONObject data = new JSONObject(new String(Http.get(query), StandardCharsets.UTF_8)).optJSONObject("data");
                if (data != null) {
                    settings = data;
                    return;
                }
            } catch (Exception e) {
                Log.w(TAG, "settings fetch failed: " + url, e);
            }
        }
    }

    private void send() {
        JSONArray batch = new JSONArray();
        List<JSONObject> taken;
        synchronized (pending) {
            if (pending.isEmpty() || collectUrls.isEmpty()) {
                return;
            }
            taken = new ArrayList<>(pending);
            pending.clear();
        }
        for (JSONObject record : taken) {
            batch.put(record);
        }
        try {
            JSONObject header = new JSONObject(params.toString()).put("aid", aid);
            c cb = callback;
            if (cb != null) {
                for (Map.Entry<String, String> entry : cb.b().entrySet()) {
                    header.put(entry.getKey(), entry.getValue());
                }
                header.put("session_id", cb.a());
            }
            byte[] body = new JSONObject().put("header", header).put("data", batch).toString().getBytes(StandardCharsets.UTF_8);
            for (String url : collectUrls) {
                try {
                    Http.post(Uri.parse(url).buildUpon().appendQueryParameter("aid", aid).build().toString(), body);
                    return;
                } catch (Exception e) {
                    Log.w(TAG, "collect failed: " + url, e);
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad record", e);
        }
        synchronized (pending) {
            pending.addAll(0, taken);
        }
    }
}
