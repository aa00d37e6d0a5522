package com.bytedance.ttnet;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.q;
import com.bytedance.frameworks.baselib.network.http.e_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for TTNet's entry point. The process sets its depend ({@link d_2}) and calls
 * {@link #tryInitTTNet} once: TTNet keeps the process callback (common parameters, request
 * records), and fetches its network config from the depend's config hosts through the depend's
 * GET, keeping it in the depend's preferences for an hour. Every request the client
 * ({@link com.bytedance.ttnet.c.c}) finishes is reported back by {@link #onRequestFinished}.
 */
public final class TTNetInit {
    static final String TAG = "TTNet";
    static final String KEY_CONFIG = "ttnet_config";
    static final String KEY_CONFIG_TIME = "ttnet_config_time";
    static final int CONFIG_MAX_AGE_SECONDS = 3600;
    static final String CONFIG_PATH = "/network/config/";

    /** The environment. */
    public enum a_2 {
        DEBUG,
        RELEASE
    }

    private static volatile d_2 depend;
    private static volatile a_2 env = a_2.RELEASE;
    private static volatile e_2.b_2<com.bytedance.ttnet.http.b_2> processHook;
    private static final AtomicBoolean initialized = new AtomicBoolean();

    private TTNetInit() {
    }

    public static d_2 getTTNetDepend() {
        return depend;
    }

    public static void setTTNetDepend(d_2 ttnetDepend) {
        depend = ttnetDepend;
    }

    public static void setEnv(a_2 environment) {
        env = environment;
    }

    public static e_2.b_2<com.bytedance.ttnet.http.b_2> getProcessHook() {
        return processHook;
    }

    /**
     * Sets TTNet up; only the first call counts. The monitor callback is not used; fetchConfig
     * false skips the network config.
     */
    public static void tryInitTTNet(Context context, Application application,
                                    e_2.b_2<com.bytedance.ttnet.http.b_2> processCallback, InitHook initHook,
                                    e_2.b_2<com.bytedance.ttnet.http.b_2> monitorCallback, boolean fetchConfig) {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        long start = System.currentTimeMillis();
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (initHook != null) {
            initHook.beforeInit(appContext);
        }
        processHook = processCallback;
        com.bytedance.ttnet.b.a_2 cronetDepend = org.chromium.d.a().getAdapter();
        if (cronetDepend != null && cronetDepend.loggerDebug()) {
            Logger.setLogLevel(Log.DEBUG);
        }
        d_2 ttnetDepend = depend;
        if (fetchConfig && ttnetDepend != null && ttnetDepend.b()) {
            new com.bytedance.frameworks.baselib.network.http.e.c().execute(() -> loadConfig(appContext, ttnetDepend));
        }
        if (initHook != null) {
            initHook.afterInit(appContext);
        }
        com.bytedance.ttnet.b.a_2 monitor = org.chromium.c.a().b();
        if (monitor != null) {
            JSONObject event = new JSONObject();
            try {
                event.put("env", env.name()).put("duration", System.currentTimeMillis() - start);
            } catch (JSONException ignored) {
            }
            monitor.sendAppMonitorEvent(event.toString(), "ttnet_init");
        }
    }

    /** The saved config while it is fresh, else the first config host that answers. */
    static void loadConfig(Context context, d_2 ttnetDepend) {
        try {
            String saved = ttnetDepend.a(context, KEY_CONFIG, "");
            int now = (int) (System.currentTimeMillis() / 1000);
            if (!q.a(saved) && now - ttnetDepend.a(context, KEY_CONFIG_TIME, 0) < CONFIG_MAX_AGE_SECONDS) {
                ttnetDepend.a(new JSONObject(saved), true);
                ttnetDepend.j();
                return;
            }
            String[] hosts = ttnetDepend.d();
            for (String host : hosts == null ? new String[0] : hosts) {
                JSONObject event = new JSONObject();
                event.put("host", host);
                try {
                    String body = ttnetDepend.a(0, "https://" + host + CONFIG_PATH);
                    if (body == null) {
                        throw new java.io.IOException("No config from " + host);
                    }
                    JSONObject config = new JSONObject(body);
                    Map<String, Object> values = new HashMap<>();
                    values.put(KEY_CONFIG, body);
                    values.put(KEY_CONFIG_TIME, now);
                    ttnetDepend.a(context, values);
                    ttnetDepend.a(config, true);
                    ttnetDepend.j();
                    ttnetDepend.a(context, "ttnet_config", "success", event);
                    return;
                } catch (Exception e) {
                    event.put("error", e.toString()).put("error_type", ttnetDepend.a(e, new String[] {host}));
                    ttnetDepend.a(context, "ttnet_config", "fail", event);
                }
            }
        } catch (Throwable t) {
            Logger.w(TAG, "config: " + t);
        }
    }

    /** Called by the client when a request finished: the process hook, and the depend when records are on. */
    public static void onRequestFinished(com.bytedance.ttnet.http.b_2 info) {
        if (com.bytedance.ttnet.debug.b_2.a() && Logger.debug()) {
            Logger.d(TAG, info.method + " " + info.url + " -> " + (info.error != null ? info.error : info.status));
        }
        try {
            e_2.b_2<com.bytedance.ttnet.http.b_2> hook = processHook;
            if (hook != null) {
                hook.a(info);
            }
            d_2 ttnetDepend = depend;
            if (ttnetDepend != null && ttnetDepend.c()) {
                Context context = ttnetDepend.a();
                if (com.bytedance.ttnet.a.a_2.a(context).apiRecords()) {
                    ttnetDepend.a(context, info.toJson());
                }
                if (!info.isSuccessful()) {
                    ttnetDepend.a("api_error", info.toJson());
                }
            }
        } catch (Throwable t) {
            Logger.w(TAG, "request record: " + t);
        }
    }
}
