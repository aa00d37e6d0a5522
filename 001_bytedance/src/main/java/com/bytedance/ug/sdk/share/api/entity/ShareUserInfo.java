/*
 * Gson model of the sharing user nested in ShareTokenInfo under share_user_info, holding a display
 * name, a source open URL and a numeric user id.
 */
package com.bytedance.ug.sdk.share.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareUserInfo implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("source_open_url")
    private String sourceOpenUrl;
    /**
     * A primitive long, so it reads 0 when user_id is absent from the JSON.
     */
    @SerializedName("user_id")
    private long userId;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSourceOpenUrl() {
        return this.sourceOpenUrl;
    }

    public void setSourceOpenUrl(String sourceOpenUrl) {
        this.sourceOpenUrl = sourceOpenUrl;
    }
}
