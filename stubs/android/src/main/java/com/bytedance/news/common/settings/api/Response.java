package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

/** Stand-in for the settings library's answer of a {@link RequestService}. */
public class Response {
    public boolean success;
    public SettingsData settingsData;
    public JSONObject vidInfo;
}
