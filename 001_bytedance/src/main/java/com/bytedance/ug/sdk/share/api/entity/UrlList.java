package com.bytedance.ug.sdk.share.api.entity;

/**
 * One entry of an image's url_list, mapped by Gson.
 */
public class UrlList {
}
