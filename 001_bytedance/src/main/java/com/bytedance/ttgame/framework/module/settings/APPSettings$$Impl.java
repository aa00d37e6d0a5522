/*
 * Keeps the APP settings group as one JSON string under the key gsdk_settings_APP in the storage
 * given to the constructor. updateSettings passes that string to mStorage.a. When updateSettings
 * gets null, it may first take data from f, deciding through h's local store and VERSION. getValue
 * returns mStorage.a for the key, or "" when mStorage is null or mStorage.h is false. A null
 * storage makes updateSettings store nothing.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.e;
import com.bytedance.news.common.settings.b.d;
import com.bytedance.news.common.settings.b.f;
import com.bytedance.news.common.settings.b.h;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import timber.log.Timber;

public class APPSettings$$Impl implements APPSettings {
    private static final Gson GSON = new Gson();
    private static final int VERSION = -834279562;
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    private final d mInstanceCreator = new d() {
        @Override
        public <T> T a(Class<T> cls) {
            return null;
        }
    };
    private com.bytedance.news.common.settings.api.b.a_2 mExposedManager;
    private IEnsure iEnsure;
    private e mStorage;

    public APPSettings$$Impl(e settingsStorage) {
        this.mStorage = settingsStorage;
        this.mExposedManager = com.bytedance.news.common.settings.api.b.a_2.a(com.bytedance.news.common.settings.b.a_2.b());
        this.iEnsure = com.bytedance.news.common.service.manager.e.a(IEnsure.class);
    }

    @Override
    public void updateSettings(SettingsData settingData) {
        h localStore = h.a(com.bytedance.news.common.settings.b.a_2.b());
        // A null settingData takes one of two paths. If localStore.c for the class key differs
        // from VERSION, VERSION goes to localStore.a and data is taken from f. Otherwise, data is
        // taken only if localStore.c for the class key and gsdk_settings_APP is true. If neither
        // holds, settingData stays null and nothing below runs.
        if (settingData == null) {
            if (VERSION != localStore.c("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.APPSettings")) {
                localStore.a("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.APPSettings", VERSION);
                settingData = f.a(com.bytedance.news.common.settings.b.a_2.b()).a("gsdk_settings_APP");
            } else if (localStore.c("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.APPSettings", "gsdk_settings_APP")) {
                settingData = f.a(com.bytedance.news.common.settings.b.a_2.b()).a("gsdk_settings_APP");
            }
        }

        if (settingData != null && mStorage != null) {
            JSONObject appSettings = settingData.getAppSettings();
            // A null appSettings skips the write but still reaches mStorage.b() and the token
            // step.
            if (appSettings != null) {
                try {
                    mStorage.a("gsdk_settings_APP", appSettings.toString());
                } catch (Exception e) {
                    Timber.tag("APPSettings$$Impl").w(e.toString());
                }
            }
            mStorage.b();
            localStore.b("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.APPSettings", settingData.getToken());
        }
    }

    @Override
    public String getValue() {
        return (mStorage == null || !mStorage.h("gsdk_settings_APP")) ? "" : mStorage.a("gsdk_settings_APP");
    }
}
