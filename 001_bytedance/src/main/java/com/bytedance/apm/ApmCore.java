package com.bytedance.apm;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.apm.core.CoreContext;
import com.bytedance.apm.impl.DefaultTTNetImpl;
import com.bytedance.apm.util.JsonUtils;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.apm.api.IApmAgent;
import com.bytedance.services.apm.api.IHttpService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The APM's entry: init with the app context, then start once with an ApmInitConfig. Start
 * registers the IApmAgent, fetches the settings from the config's event URLs and sends the
 * records that waited for it; later records are sent as they come, to the first monitor URL that
 * takes them.
 */
public final class ApmCore {
    private static final String TAG = "APM";
    private static final ApmCore INSTANCE = new ApmCore();
    private static volatile boolean debug;

    private Context context;
    private volatile ApmInitConfig config;
    private ExecutorService executor;
    private final List<JSONObject> pending = new ArrayList<>();

    private ApmCore() {
    }

    public static ApmCore getInstance() {
        return INSTANCE;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A second start does nothing. */
    public synchronized void start(ApmInitConfig config) {
        if (this.config != null) {
            return;
        }
        executor = config.getExecutor() != null ? config.getExecutor() : Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "APM");
            thread.setDaemon(true);
            return thread;
        });
        this.config = config;
        ServiceManager.registerService(IApmAgent.class, new IApmAgent() {
            @Override
            public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog) {
                b_2.a(serviceName, category, metric, extraLog);
            }

            @Override
            public void monitorLog(String logType, JSONObject logExtr) {
                b_2.a(logType, logExtr);
            }
        });
        executor.execute(this::fetchSettings);
        executor.execute(this::send);
    }

    /** The config start was given, or null before. */
    public ApmInitConfig getConfig() {
        return config;
    }

    /** The config's transport, or the default one when it has none or the APM has not started. */
    public IHttpService getHttpService() {
        ApmInitConfig cfg = config;
        return cfg != null && cfg.getHttpService() != null ? cfg.getHttpService() : new DefaultTTNetImpl();
    }

    /** Queues one record; after start it is sent at once. */
    void report(JSONObject record) {
        synchronized (pending) {
            pending.add(record);
        }
        if (config != null) {
            executor.execute(this::send);
        }
    }

    private void fetchSettings() {
        JSONObject params = config.getCommonParams();
        for (String url : config.getEventUrls()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : new String[]{"aid", "device_id", "app_version", "update_version_code", "channel"}) {
                builder.appendQueryParameter(key, params.optString(key));
            }
            try {
                byte[] body = getHttpService().doGet(builder.build().toString(), Collections.emptyMap());
                if (new JSONObject(new String(body, StandardCharsets.UTF_8)).optJSONObject("data") != null) {
                    return;
                }
            } catch (Exception e) {
                Log.w(TAG, "settings fetch failed: " + url, e);
            }
        }
    }

    /** Sends the waiting records in batches; a batch no URL takes goes back to wait for the next report. */
    private void send() {
        long batchSize = config.getMaxBatchSize() > 0 ? config.getMaxBatchSize() : Long.MAX_VALUE;
        while (true) {
            JSONArray batch = new JSONArray();
            List<JSONObject> taken = new ArrayList<>();
            synchronized (pending) {
                while (!pending.isEmpty() && taken.size() < batchSize) {
                    JSONObject record = pending.remove(0);
                    taken.add(record);
                    batch.put(record);
                }
            }
            if (taken.isEmpty()) {
                return;
            }
            if (!post(batch)) {
                synchronized (pending) {
                    pending.addAll(0, taken);
                }
                return;
            }
        }
    }

    private boolean post(JSONArray batch) {
        byte[] body;
        try {
            body = new JSONObject().put("header", header()).put("data", batch).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return false;
        }
        Map<String, String> headers = Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
        for (String url : config.getMonitorUrls()) {
            try {
                getHttpService().doPost(url, body, headers);
                return true;
            } catch (Exception e) {
                Log.w(TAG, "upload failed: " + url, e);
            }
        }
        return false;
    }

    /** The config's common params, with the host's current user, session and params. */
    private JSONObject header() throws JSONException {
        JSONObject header = new JSONObject();
        JsonUtils.merge(header, config.getCommonParams());
        CoreContext coreContext = config.getCoreContext();
        if (coreContext != null) {
            Map<String, String> params = coreContext.getCommonParams();
            if (params != null) {
                JsonUtils.merge(header, new JSONObject(params));
            }
            header.put("uid", coreContext.getUid());
            header.put("session_id", coreContext.getSessionId());
        }
        return header;
    }
}
