package com.ss.android.common.applog;

import android.text.TextUtils;

import com.bytedance.common.utility.m;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for AppLog's event verification: when enabled with a URL, every batch of events that
 * AppLog sends is also posted there (as a JSON array) through the installed HTTP client.
 */
public final class EventVerify {
    private static final EventVerify INSTANCE = new EventVerify();

    private volatile String url;
    private volatile boolean enabled;

    private EventVerify() {
    }

    public static EventVerify inst() {
        return INSTANCE;
    }

    public void setEventVerifyUrl(String url) {
        this.url = url;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    /** Called on the AppLog worker for each event batch. */
    void verify(JSONArray events) {
        m client = m.a();
        if (!enabled || TextUtils.isEmpty(url) || client == null) {
            return;
        }
        try {
            client.a(url, events.toString().getBytes(StandardCharsets.UTF_8), AppLog.jsonHeaders(), null);
        } catch (Exception e) {
            System.err.println("EventVerify: " + e);
        }
    }
}
