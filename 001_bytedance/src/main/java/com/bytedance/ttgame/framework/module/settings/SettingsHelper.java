/*
 * A thin view over the per-application SettingsManager. Each getInstance call makes a new wrapper
 * around the shared manager, and reads and listener registrations pass straight through to it.
 */
package com.bytedance.ttgame.framework.module.settings;

import android.content.Context;

import org.json.JSONObject;

/**
 * The SDK settings under the names some callers use; served by {@link SettingsManager}.
 */
public class SettingsHelper {
    private final SettingsManager manager;

    private SettingsHelper(SettingsManager manager) {
        this.manager = manager;
    }

    public static SettingsHelper getInstance(Context context) {
        return new SettingsHelper(SettingsManager.getInstance(context));
    }

    /**
     * No request is made here, and the stored settings stay as they are.
     */
    public SettingsHelper fetch() {
        return this;
    }

    public JSONObject getSettingsJson() {
        return manager.getSettingsJson();
    }

    public void addUpdateListener(SettingsManager.SettingsListener listener) {
        manager.addSettingsListener(listener);
    }
}
