package com.bytedance.sdk.open.tiktok;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;

/**
 * Stand-in for the TikTok open SDK (com.bytedance.sdk.open.tiktok): keeps the config and makes the API for an activity.
 */
public class TikTokOpenApiFactory {
    private static TikTokOpenConfig config;

    public static boolean init(TikTokOpenConfig openConfig) {
        if (openConfig == null) {
            return false;
        }
        config = openConfig;
        return true;
    }

    public static TikTokOpenApi create(Activity activity) {
        return new TikTokOpenApiImpl(activity, config == null ? null : config.clientKey);
    }
}
