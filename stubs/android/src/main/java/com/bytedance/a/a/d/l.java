package com.bytedance.a.a.d;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK monitor's registry: one monitor per aid, each with its own settings and
 * collect URLs. The first aid initialised is the host's, which the static calls of
 * com.bytedance.a.a.a.d report to.
 */
public final class l {
    private static final String NO_HOST = "";
    private static final Map<String, k> MONITORS = new ConcurrentHashMap<>();
    private static volatile Context appContext;
    private static volatile String hostAid;

    private l() {
    }

    /** The monitor of the aid, made on first use. */
    public static k a(String aid) {
        return MONITORS.computeIfAbsent(aid, k::new);
    }

    public static void a(String aid, List<String> settingsUrls) {
        a(aid).settingsUrls = new ArrayList<>(settingsUrls);
    }

    public static void c(String aid, List<String> collectUrls) {
        a(aid).collectUrls = new ArrayList<>(collectUrls);
    }

    /**
     * Initialises the aid's monitor with its params and callback: it fetches its settings and
     * sends what waited. The host's records from before any init go to the first aid.
     */
    public static void a(Context context, String aid, JSONObject params, k.c callback) {
        synchronized (l.class) {
            if (hostAid == null) {
                appContext = context.getApplicationContext();
                hostAid = aid;
                k early = MONITORS.remove(NO_HOST);
                if (early != null) {
                    a(aid).adopt(early);
                }
            }
        }
        a(aid).init(params, callback);
    }

    /** The application context once any monitor is initialised, else null. */
    public static Context getContext() {
        return appContext;
    }

    /** The host's monitor; before any init, one that keeps the records until then. */
    public static k host() {
        String aid = hostAid;
        return a(aid == null ? NO_HOST : aid);
    }
}
