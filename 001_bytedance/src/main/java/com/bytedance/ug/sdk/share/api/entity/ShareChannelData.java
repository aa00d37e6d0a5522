package com.bytedance.ug.sdk.share.api.entity;

/**
 * Channel-specific data carried with a share, such as a TikTokExtra.
 */
public class ShareChannelData {
    private Object channelExtra;

    public ShareChannelData(Object channelExtra) {
        this.channelExtra = channelExtra;
    }

    public Object getChannelExtra() {
        return this.channelExtra;
    }
}
