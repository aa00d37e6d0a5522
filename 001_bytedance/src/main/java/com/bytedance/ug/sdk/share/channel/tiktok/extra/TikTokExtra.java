/*
 * Mutable holder of TikTok-only share data, passed as ShareChannelData's Object extra, so readers
 * must cast it back. Every field starts null and each setter stores the given reference; a caller
 * that later changes the hashTags list changes this extra too.
 */
package com.bytedance.ug.sdk.share.channel.tiktok.extra;

import com.bytedance.sdk.open.tiktok.base.AnchorObject;
import com.bytedance.sdk.open.tiktok.base.MicroAppInfo;

import java.util.ArrayList;

/**
 * TikTok's part of a share, set as the content's channel extra.
 */
public class TikTokExtra {
    private String state;
    private MicroAppInfo microAppInfo;
    private ArrayList<String> hashTags;
    private AnchorObject anchorInfo;

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public MicroAppInfo getMicroAppInfo() {
        return this.microAppInfo;
    }

    public void setMicroAppInfo(MicroAppInfo microAppInfo) {
        this.microAppInfo = microAppInfo;
    }

    public ArrayList<String> getHashTags() {
        return this.hashTags;
    }

    public void setHashTags(ArrayList<String> hashTags) {
        this.hashTags = hashTags;
    }

    public AnchorObject getAnchorInfo() {
        return this.anchorInfo;
    }

    public void setAnchorInfo(AnchorObject anchorInfo) {
        this.anchorInfo = anchorInfo;
    }
}
