package com.bytedance.ug.sdk.share.impl.dispatch.contract;

import android.content.Context;

/**
 * Supplies a channel that is not built in, registered in ChannelRegistry under its type.
 */
public interface ChannelProvider {
    String getChannelName();

    int getChannelIcon();

    ChannelHandler getChannelHandler();

    IChannel getChannel(Context context);

    boolean needFiltered();

    String getPackageName();
}
