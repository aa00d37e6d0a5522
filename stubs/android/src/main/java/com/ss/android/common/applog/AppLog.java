package com.ss.android.common.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.m;
import com.ss.android.common.a_2;
import com.ss.android.deviceregister.g;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the AppLog analytics library. {@link TeaAgent#init} loads the device and install
 * ids kept in SharedPreferences, starts a session and registers the device on the AppLog worker
 * thread; events ({@code AppLogNewUtils.onEventV3}), session launches and terminates are queued and
 * sent in batches with the request header (custom header included). All requests go as JSON
 * through the HTTP client installed with {@code com.bytedance.common.utility.m.a(m)}; a failed
 * registration or batch is retried. The encrypt switch is not read: bodies are sent as plain JSON.
 */
public class AppLog {
    /** Told when a session starts and ends, and after each batch that the server accepted. */
    public interface ILogSessionHook {
        void onLogSessionTerminate(long sessionId, String stopTime, JSONObject sessionDuration);

        void onLogSessionStart(long sessionId);

        void onLogSessionBatchEvent(long sessionId, String sessionValue, JSONObject eventRequest);
    }

    /** Read when events are queued (event v3 off drops them) and when a batch fails (recovery). */
    public interface ILogEncryptConfig {
        boolean getEncryptSwitch();

        boolean getEventV3Switch();

        boolean getRecoverySwitch();
    }

    /** How the app was launched; sent with each session launch. */
    public static int mLaunchFrom;

    private static final String PREFS = "applog_stats";
    private static final long BATCH_DELAY_MS = 200;
    private static final long RETRY_DELAY_MS = 5000;
    private static final int BATCH_SIZE = 50;
    private static final long SESSION_INTERVAL_MS = 30_000;

    private static final List<ILogSessionHook> hooks = new CopyOnWriteArrayList<>();
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "AppLog");
        thread.setDaemon(true);
        return thread;
    });
    private static final Object lock = new Object();
    /** Queued entries, each {kind, body} with kind event_v3, launch or terminate. */
    private static final List<Object[]> pending = new ArrayList<>();

    private static volatile TeaConfig config;
    private static volatile String deviceId = "";
    private static volatile String installId = "";
    private static volatile String clientUdid = "";
    private static volatile String fakePackage;
    private static volatile JSONObject customHeader = new JSONObject();
    private static volatile long userId;
    private static volatile boolean httpsEnabled = true;
    private static boolean flushScheduled;
    private static boolean registering;

    private static long sessionId;
    private static String sessionKey = "";
    private static long sessionStart;
    private static long pausedAt;
    private static boolean sessionActive;
    private static String lastActivity;

    public static void addSessionHook(ILogSessionHook hook) {
        if (hook != null && !hooks.contains(hook)) {
            hooks.add(hook);
        }
    }

    /** Package name sent in the header instead of the context's. */
    public static void setFakePackage(String packageName) {
        fakePackage = packageName;
    }

    /** Sent as "custom" in the header of every later request. */
    public static void setCustomerHeader(Bundle header) {
        JSONObject custom = new JSONObject();
        if (header != null) {
            for (String key : header.keySet()) {
                try {
                    custom.put(key, JSONObject.wrap(header.get(key)));
                } catch (Exception ignored) {
                    // a key without a JSON form is left out
                }
            }
        }
        customHeader = custom;
    }

    public static void setUserId(long id) {
        userId = id;
    }

    public static String getUserId() {
        return String.valueOf(userId);
    }

    public static String getServerDeviceId() {
        return deviceId;
    }

    static String getInstallId() {
        return installId;
    }

    /** The current session's key, or "" before the first session. */
    public static String getSessionKey() {
        synchronized (lock) {
            return sessionKey;
        }
    }

    /** The aid from the app configuration, 0 before init. */
    public static int getAppId() {
        TeaConfig current = config;
        return current == null ? 0 : current.appConfig.m();
    }

    public static String getVersion(Context context) {
        TeaConfig current = config;
        if (current != null) {
            return current.appConfig.d();
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Fills the device identifiers that are known. */
    public static void getSSIDs(Map<String, String> ssids) {
        if (ssids == null) {
            return;
        }
        NetUtil.putDeviceIds(ssids, "install_id");
        if (userId != 0) {
            ssids.put("user_id", String.valueOf(userId));
        }
    }

    /** Appends the common parameters that the URL does not carry yet. */
    public static String addCommonParams(String url, boolean post) {
        if (url == null) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        NetUtil.putCommonParams(params, true);
        StringBuilder out = new StringBuilder(url);
        int query = url.indexOf('?');
        String existing = query < 0 ? "" : "&" + url.substring(query + 1);
        char separator = query < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (existing.contains("&" + param.getKey() + "=")) {
                continue;
            }
            if (separator != 0) {
                out.append(separator);
            }
            out.append(NetUtil.encode(param.getKey())).append('=').append(NetUtil.encode(param.getValue()));
            separator = '&';
        }
        return out.toString();
    }

    /** The network library's config; when https is off, AppLog's requests use http. */
    public static void onNetConfigUpdate(JSONObject netConfig, boolean isHttpsEnabled) {
        httpsEnabled = isHttpsEnabled;
    }

    // ---- engine, used by TeaAgent and AppLogNewUtils ----

    static TeaConfig config() {
        return config;
    }

    static String clientUdid() {
        return clientUdid;
    }

    static void init(TeaConfig teaConfig) {
        SharedPreferences prefs = teaConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String udid = prefs.getString("clientudid", "");
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString("clientudid", udid).apply();
        }
        synchronized (lock) {
            config = teaConfig;
            clientUdid = udid;
            deviceId = prefs.getString("device_id", "");
            installId = prefs.getString("install_id", "");
        }
        startSession(System.currentTimeMillis());
        g.notifyLoadedLocally(!deviceId.isEmpty());
        if (teaConfig.autoActive) {
            worker.execute(AppLog::register);
        }
    }

    /**
     * Queues an event for the next batch; the entry of {@code AppLogNewUtils.onEventV3}. Events from
     * before init wait in the queue until a device id exists.
     */
    public static void onEventV3(String event, JSONObject params) {
        TeaConfig current = config;
        if (TextUtils.isEmpty(event)
                || (current != null && current.encryptConfig != null && !current.encryptConfig.getEventV3Switch())) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            body.put("params", params == null ? new JSONObject() : new JSONObject(params.toString()));
            body.put("local_time_ms", System.currentTimeMillis());
            body.put("session_id", getSessionKey());
            if (userId != 0) {
                body.put("user_id", userId);
            }
        } catch (Exception ignored) {
            // org.json only throws here for non-finite numbers, which params.toString() cannot hold
        }
        queue("event_v3", body);
    }

    static void onActivityCreate(String activity) {
        synchronized (lock) {
            lastActivity = activity;
        }
    }

    static void onResume(long now) {
        long endedAt = 0;
        synchronized (lock) {
            if (sessionActive && pausedAt > 0 && now - pausedAt > SESSION_INTERVAL_MS) {
                endedAt = pausedAt;
            }
            pausedAt = 0;
        }
        if (endedAt > 0) {
            endSession(endedAt);
        }
        startSession(now);
    }

    static void onPause(long now) {
        synchronized (lock) {
            pausedAt = now;
        }
        worker.execute(AppLog::flush);
    }

    static void onAppQuit(long now) {
        long endedAt;
        synchronized (lock) {
            endedAt = pausedAt > 0 ? pausedAt : now;
        }
        endSession(endedAt);
        worker.execute(AppLog::flush);
    }

    /** Waits up to the given time for a server device id. */
    static void waitForDeviceId(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            long left;
            while (deviceId.isEmpty() && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Starts a session unless one is running. */
    private static void startSession(long now) {
        long id;
        JSONObject launch = new JSONObject();
        synchronized (lock) {
            if (sessionActive) {
                return;
            }
            sessionActive = true;
            id = ++sessionId;
            sessionKey = UUID.randomUUID().toString();
            sessionStart = now;
            try {
                launch.put("session_id", sessionKey);
                launch.put("local_time_ms", now);
                launch.put("launch_from", mLaunchFrom);
                if (lastActivity != null) {
                    launch.put("page", lastActivity);
                }
            } catch (Exception ignored) {
                // values are plain
            }
        }
        queue("launch", launch);
        for (ILogSessionHook hook : hooks) {
            hook.onLogSessionStart(id);
        }
    }

    private static void endSession(long stopTime) {
        long id;
        JSONObject duration = new JSONObject();
        synchronized (lock) {
            if (!sessionActive) {
                return;
            }
            sessionActive = false;
            id = sessionId;
            try {
                duration.put("session_id", sessionKey);
                duration.put("duration", Math.max(0, (stopTime - sessionStart) / 1000));
                duration.put("local_time_ms", stopTime);
            } catch (Exception ignored) {
                // values are plain
            }
        }
        queue("terminate", duration);
        for (ILogSessionHook hook : hooks) {
            hook.onLogSessionTerminate(id, String.valueOf(stopTime), duration);
        }
    }

    private static void queue(String kind, JSONObject body) {
        synchronized (lock) {
            pending.add(new Object[]{kind, body});
            if (flushScheduled) {
                return;
            }
            flushScheduled = true;
        }
        worker.schedule(AppLog::flush, BATCH_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private static void register() {
        TeaConfig current = config;
        m client = m.a();
        boolean done = false;
        synchronized (lock) {
            if (registering) {
                return;
            }
            registering = true;
        }
        try {
            if (current != null && client != null) {
                JSONObject body = new JSONObject();
                body.put("magic_tag", "ss_app_log");
                body.put("header", header(current));
                String reply = client.a(url(current.urlConfig.registerUrl()),
                        body.toString().getBytes(StandardCharsets.UTF_8), jsonHeaders(), null);
                JSONObject answer = reply == null ? new JSONObject() : new JSONObject(reply);
                String did = answer.optString("device_id", "");
                String iid = answer.optString("install_id", "");
                if (!did.isEmpty() && !"0".equals(did)) {
                    current.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putString("device_id", did).putString("install_id", iid).apply();
                    synchronized (lock) {
                        deviceId = did;
                        installId = iid;
                        lock.notifyAll();
                    }
                    done = true;
                    g.notifyRegistered(did, iid);
                    flush();
                }
            }
        } catch (Exception e) {
            System.err.println("AppLog: device register failed: " + e);
        } finally {
            synchronized (lock) {
                registering = false;
            }
        }
        if (!done) {
            worker.schedule(AppLog::register, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** Sends up to one batch; entries wait while the device has no server id. */
    private static void flush() {
        TeaConfig current = config;
        List<Object[]> batch;
        synchronized (lock) {
            flushScheduled = false;
            if (pending.isEmpty() || deviceId.isEmpty() || current == null) {
                return;
            }
            batch = new ArrayList<>(pending.subList(0, Math.min(BATCH_SIZE, pending.size())));
            pending.subList(0, batch.size()).clear();
        }
        boolean sent = false;
        JSONObject request = new JSONObject();
        try {
            request.put("magic_tag", "ss_app_log");
            request.put("header", header(current));
            Map<String, JSONArray> byKind = new HashMap<>();
            for (Object[] entry : batch) {
                JSONArray list = byKind.get(entry[0]);
                if (list == null) {
                    list = new JSONArray();
                    byKind.put((String) entry[0], list);
                    request.put((String) entry[0], list);
                }
                list.put(entry[1]);
            }
            if (byKind.containsKey("event_v3")) {
                EventVerify.inst().verify(byKind.get("event_v3"));
            }
            m client = m.a();
            String reply = client == null ? null : client.a(url(current.urlConfig.eventUrl()),
                    request.toString().getBytes(StandardCharsets.UTF_8), jsonHeaders(), null);
            sent = reply != null && "success".equals(new JSONObject(reply).optString("message"));
        } catch (Exception e) {
            System.err.println("AppLog: batch send failed: " + e);
        }
        boolean more;
        synchronized (lock) {
            if (!sent && (current.encryptConfig == null || current.encryptConfig.getRecoverySwitch())) {
                pending.addAll(0, batch);
            }
            more = !pending.isEmpty() && !flushScheduled;
            flushScheduled |= more;
        }
        if (sent) {
            long id;
            String key;
            synchronized (lock) {
                id = sessionId;
                key = sessionKey;
            }
            for (ILogSessionHook hook : hooks) {
                hook.onLogSessionBatchEvent(id, key, request);
            }
        }
        if (more) {
            worker.schedule(AppLog::flush, sent ? 0 : RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    private static JSONObject header(TeaConfig current) throws Exception {
        a_2 app = current.appConfig;
        JSONObject header = new JSONObject();
        header.put("aid", app.m());
        header.put("app_name", app.c());
        header.put("app_version", app.d());
        header.put("version_code", app.h());
        header.put("update_version_code", app.j());
        header.put("manifest_version_code", app.k());
        header.put("channel", app.f());
        header.put("package", fakePackage != null ? fakePackage : current.context.getPackageName());
        header.put("openudid", app.b());
        header.put("clientudid", clientUdid);
        header.put("device_id", deviceId);
        header.put("install_id", installId);
        if (userId != 0) {
            header.put("user_id", userId);
        }
        header.put("os", "Android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("os_api", Build.VERSION.SDK_INT);
        header.put("device_model", Build.MODEL);
        header.put("device_brand", Build.BRAND);
        header.put("language", Locale.getDefault().getLanguage());
        header.put("timezone", TimeZone.getDefault().getRawOffset() / 3_600_000);
        header.put("release_build", current.releaseBuild);
        header.put("anonymous", current.anonymous);
        header.put("custom", customHeader);
        return header;
    }

    private static String url(String url) {
        String withParams = addCommonParams(url, true);
        return httpsEnabled ? withParams : withParams.replaceFirst("^https://", "http://");
    }

    static Map<String, String> jsonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
