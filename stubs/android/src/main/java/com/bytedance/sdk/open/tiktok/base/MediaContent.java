package com.bytedance.sdk.open.tiktok.base;

/**
 * Stand-in for the TikTok open SDK (com.bytedance.sdk.open.tiktok.base).
 */
public class MediaContent {
    public IMediaObject mMediaObject;
}
