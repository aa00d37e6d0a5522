/*
 * Maps a ShareChannelType to a share channel or to a channel handler. SYSTEM, COPY_LINK and SMS
 * channels are built directly here. The other listed types are looked up in ChannelRegistry, so
 * they resolve only when a ChannelProvider is registered for them. When nothing matches, both
 * methods return null rather than throwing.
 */
package com.bytedance.ug.sdk.share.impl.dispatch;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.core.ChannelRegistry;
import com.bytedance.ug.sdk.share.impl.dispatch.contract.ChannelHandler;
import com.bytedance.ug.sdk.share.impl.dispatch.contract.ChannelProvider;
import com.bytedance.ug.sdk.share.impl.dispatch.contract.IChannel;

/**
 * 渠道工厂类
 */
public final class ChannelFactory {

    public static IChannel createChannel(Context context, ShareChannelType type) {
        // This check must come before the switch, because switching on a null enum throws
        // NullPointerException.
        if (context == null || type == null) {
            return null;
        }

        IChannel channel = null;
        // There is no default branch, so a type not named in any case leaves channel null.
        switch (type) {
            case SYSTEM:
                channel = new SystemChannel(context);
                break;
            case COPY_LINK:
                channel = new CopyLinkChannel(context);
                break;
            case SMS:
                channel = new SmsChannel(context);
                break;
            case MESSENGER:
            case KAKAO:
            case INSTAGRAM:
            case SNAPCHAT:
            case LINE:
            case TWITTER:
            case WHATSAPP:
            case TIKTOK:
            case FACEBOOK:
            case ZHIFUBAO:
            case DUOSHAN:
            case FEILIAO:
            case QQ:
            case QZONE:
            case WEIBO:
            case IMAGE_SHARE:
            case LONG_IMAGE:
            case DINGDING:
            case DOUYIN:
            case DOUYIN_IM:
            case WX:
            case WX_TIMELINE:
            case TOUTIAO:
            case FEISHU: {
                    // If no provider is registered, this yields null, and the share items then
                    // skip sharing.
                    ChannelProvider provider = ChannelRegistry.getProvider(type);
                    if (provider != null) {
                        channel = provider.getChannel(context);
                    }
                }
                break;
        }

        return channel;
    }

    public static ChannelHandler createChannelHandler(ShareChannelType type) {
        if (type == null) {
            return null;
        }

        ChannelHandler channelHandler = null;
        // Only these five types can supply a handler; any other type, or a missing provider,
        // returns null.
        switch (type) {
            case QQ:
            case QZONE:
            case WEIBO:
            case FACEBOOK:
            case MESSENGER: {
                ChannelProvider provider = ChannelRegistry.getProvider(type);
                if (provider != null) {
                    channelHandler = provider.getChannelHandler();
                }
            }
            break;
        }

        return channelHandler;
    }
}
