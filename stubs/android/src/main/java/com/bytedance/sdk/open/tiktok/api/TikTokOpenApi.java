package com.bytedance.sdk.open.tiktok.api;

import com.bytedance.sdk.open.tiktok.share.Share;

/**
 * Stand-in for the TikTok open SDK (com.bytedance.sdk.open.tiktok.api).
 */
public interface TikTokOpenApi {
    boolean isAppSupportShare();

    boolean isShareSupportFileProvider();

    boolean share(Share.Request request);
}
