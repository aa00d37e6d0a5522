package com.bytedance.news.common.settings.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.e;

/** Part of the settings-library stand-in: the storage of a settings implementation, a SharedPreferences file. */
public final class PrefsStorage implements e {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsStorage(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void a(String key, String value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putString(key, value);
    }

    @Override
    public synchronized void b() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    @Override
    public boolean h(String key) {
        return prefs.contains(key);
    }

    @Override
    public String a(String key) {
        return prefs.getString(key, null);
    }
}
