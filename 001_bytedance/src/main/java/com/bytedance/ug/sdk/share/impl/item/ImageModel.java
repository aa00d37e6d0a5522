/*
 * Plain data holder whose fields Gson fills from the JSON keys width, height, uri, url_list, url
 * and type; url_list maps to the field urlList.
 */
package com.bytedance.ug.sdk.share.impl.item;

import com.bytedance.ug.sdk.share.api.entity.UrlList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageModel {

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("uri")
    public String uri;

    @SerializedName("url_list")
    public List<UrlList> urlList;

    @SerializedName("url")
    public String url;

    @SerializedName("type")
    public int type;
}
