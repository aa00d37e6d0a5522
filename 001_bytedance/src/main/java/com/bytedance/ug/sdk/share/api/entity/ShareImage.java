package com.bytedance.ug.sdk.share.api.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One picture of a share token, mapped by Gson.
 */
public class ShareImage implements Serializable {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return this.url;
    }
}
