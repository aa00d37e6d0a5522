package com.bytedance.news.common.settings.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONObject;

/**
 * Stand-in for the settings library's cache of the last fetched data, kept in SharedPreferences
 * per storage key, so a settings implementation can reload it later.
 */
public final class f {
    private final SharedPreferences prefs;

    private f(Context context) {
        prefs = context.getSharedPreferences("settings_fetched_data", Context.MODE_PRIVATE);
    }

    public static f a(Context context) {
        return new f(context);
    }

    /** The last data fetched for the key, or null. */
    public SettingsData a(String key) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject entry = new JSONObject(stored);
            return new SettingsData(entry.getJSONObject("settings"),
                    entry.has("token") ? entry.getString("token") : null);
        } catch (Exception e) {
            return null;
        }
    }

    public void a(String key, SettingsData data) {
        try {
            JSONObject entry = new JSONObject();
            entry.put("settings", data.getAppSettings() == null ? new JSONObject() : data.getAppSettings());
            if (data.getToken() != null) {
                entry.put("token", data.getToken());
            }
            prefs.edit().putString(key, entry.toString()).apply();
        } catch (Exception e) {
            System.err.println("settings cache: " + e);
        }
    }
}
