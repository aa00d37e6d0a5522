package com.bytedance.sdk.open.tiktok;

/**
 * Stand-in for the TikTok open SDK (com.bytedance.sdk.open.tiktok): the app's client key.
 */
public class TikTokOpenConfig {
    public String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
