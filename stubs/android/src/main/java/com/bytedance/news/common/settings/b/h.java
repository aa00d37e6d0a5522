package com.bytedance.news.common.settings.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.SettingsData;

/**
 * Stand-in for the settings library's local store: per settings class, the version of its
 * implementation and the token of the data it last took.
 */
public final class h {
    private final Context context;
    private final SharedPreferences prefs;

    private h(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("settings_local_store", Context.MODE_PRIVATE);
    }

    public static h a(Context context) {
        return new h(context);
    }

    /** The stored version, 0 when none. */
    public int c(String key) {
        return prefs.getInt("version_" + key, 0);
    }

    public void a(String key, int version) {
        prefs.edit().putInt("version_" + key, version).apply();
    }

    /**
     * Whether the settings class must reload: the last fetched data for the storage key is not
     * the one it took (never took any, or another token).
     */
    public boolean c(String key, String storageKey) {
        SettingsData fetched = f.a(context).a(storageKey);
        if (fetched == null) {
            return false;
        }
        String token = fetched.getToken() == null ? "" : fetched.getToken();
        return !token.equals(prefs.getString("token_" + key, null));
    }

    public void b(String key, String token) {
        prefs.edit().putString("token_" + key, token == null ? "" : token).apply();
    }
}
