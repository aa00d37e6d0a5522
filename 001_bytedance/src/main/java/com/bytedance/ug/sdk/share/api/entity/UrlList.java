package com.bytedance.ug.sdk.share.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of an image's url_list, mapped by Gson.
 */
public class UrlList {

    @SerializedName("url")
    public String url;
}
