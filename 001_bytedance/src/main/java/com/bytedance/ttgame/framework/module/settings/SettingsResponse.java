/*
 * Gson model of the settings reply. data holds the settings and vid_info JSON trees, and isSuccess
 * compares message with "success", ignoring case.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class SettingsResponse {

    @SerializedName("data")
    public SettingsPayload data;

    @SerializedName("message")
    public String message;

    public boolean isSuccess() {
        // Calling equalsIgnoreCase on the literal makes a null message count as failure instead of
        // throwing.
        return "success".equalsIgnoreCase(message);
    }

    public static class SettingsPayload {
        @SerializedName("settings")
        public JsonObject settings;

        @SerializedName("vid_info")
        public JsonObject vidInfo;
    }
}
