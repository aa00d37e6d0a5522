/*
 * A static concurrent map from channel type to its provider. register replaces any provider
 * already under that type, and getProvider returns null for a type never registered.
 * ShareManager.init registers TikTok's provider.
 */
package com.bytedance.ug.sdk.share.impl.core;

import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.dispatch.contract.ChannelProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The providers of the channels that are not built in, one per type.
 */
public final class ChannelRegistry {
    private static final Map<ShareChannelType, ChannelProvider> PROVIDERS = new ConcurrentHashMap<>();

    private ChannelRegistry() {
    }

    public static void register(ShareChannelType type, ChannelProvider provider) {
        PROVIDERS.put(type, provider);
    }

    public static ChannelProvider getProvider(ShareChannelType type) {
        return PROVIDERS.get(type);
    }
}
