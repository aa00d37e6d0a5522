/*
 * Plain mutable holder for one shareable image: id, key and name, a local path or remote URL, an
 * optional in-memory thumbnail and a free-form extra string. Every field starts null and each
 * setter just replaces the reference, so callers choose which of path, url or thumbnail to fill.
 */
package com.bytedance.ug.sdk.share.api.entity;

import android.graphics.Bitmap;

public class ShareImageInfo {
    private String extra;
    private String id;
    private String key;
    private String name;
    private String path;
    /**
     * Unlike the Gson entities beside it, this class is not Serializable and has no SerializedName
     * mapping, and the Bitmap is held by reference.
     */
    private Bitmap thumbnail;
    private String url;

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
