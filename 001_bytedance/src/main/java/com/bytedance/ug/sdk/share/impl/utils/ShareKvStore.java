/*
 * Writes string values to one private SharedPreferences file through a single shared instance.
 * Each write uses whatever context the share manager holds at the moment of the call.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;

import com.bytedance.ug.sdk.share.impl.core.ShareManager;

/**
 * The share SDK's key-value store, in the SharedPreferences file "share_sdk_kv".
 */
public final class ShareKvStore {
    private static final ShareKvStore INSTANCE = new ShareKvStore();

    private ShareKvStore() {
    }

    public static ShareKvStore getInstance() {
        return INSTANCE;
    }

    /**
     * The write is dropped without notice when no context is set yet. apply updates memory at once
     * and disk in the background, and reports no failure.
     */
    public void put(String key, String value) {
        Context context = ShareManager.getInstance().getContext();
        if (context != null) {
            context.getSharedPreferences("share_sdk_kv", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
