package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

/** Stand-in for the settings library's fetched data: the settings JSON and its token. */
public class SettingsData {
    private final JSONObject appSettings;
    private final String token;

    public SettingsData(JSONObject appSettings, String token) {
        this.appSettings = appSettings;
        this.token = token;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }

    /** May be null. */
    public String getToken() {
        return token;
    }
}
