package com.bytedance.ug.sdk.share.impl.core;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.channel.tiktok.channel.TikTokChannelProvider;
import com.bytedance.ug.sdk.share.impl.config.ShareConfigManager;

/**
 * The share SDK's state: the app context and the channel of the share under way. The host calls
 * init once, from its Application.
 */
public final class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    private volatile Context context;
    private volatile ShareChannelType channelType;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        ShareConfigManager.getInstance().init(this.context);
        ChannelRegistry.register(ShareChannelType.TIKTOK, new TikTokChannelProvider(this.context));
    }

    public Context getContext() {
        return this.context;
    }

    public void setChannelType(ShareChannelType channelType) {
        this.channelType = channelType;
    }
}
