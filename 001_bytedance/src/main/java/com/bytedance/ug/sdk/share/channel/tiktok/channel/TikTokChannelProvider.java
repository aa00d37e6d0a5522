/*
 * Describes the TikTok option to the share dispatcher: a label and icon from resources, a new
 * TikTokChannel for each getChannel call, and install checks against two known package names.
 * needFiltered hides the option only when neither package is installed. getPackageName prefers
 * PACKAGE_NAME_M and otherwise returns PACKAGE_NAME_T, even when neither app is present.
 */
package com.bytedance.ug.sdk.share.channel.tiktok.channel;

import android.content.Context;

import com.bytedance.ttgame.core.R;
import com.bytedance.ug.sdk.share.impl.dispatch.contract.ChannelHandler;
import com.bytedance.ug.sdk.share.impl.dispatch.contract.ChannelProvider;
import com.bytedance.ug.sdk.share.impl.dispatch.contract.IChannel;
import com.bytedance.ug.sdk.share.impl.utils.PackageUtils;

public class TikTokChannelProvider implements ChannelProvider {
    public static final String PACKAGE_NAME_M = "com.zhiliaoapp.musically";
    public static final String PACKAGE_NAME_T = "com.ss.android.ugc.trill";
    /**
     * Kept only to resolve the channel label string.
     */
    private Context mContext;

    public TikTokChannelProvider(Context context) {
        this.mContext = context;
    }

    @Override // com.bytedance.ug.sdk.share.impl.dispatch.contract.ChannelProvider
    public String getChannelName() {
        return this.mContext.getString(R.string.share_sdk_action_tiktok_share);
    }

    @Override // com.bytedance.ug.sdk.share.impl.dispatch.contract.ChannelProvider
    public int getChannelIcon() {
        return R.drawable.share_sdk_share_icon_tiktok;
    }

    @Override // com.bytedance.ug.sdk.share.impl.dispatch.contract.ChannelProvider
    public ChannelHandler getChannelHandler() {
        // Returns no ChannelHandler; the sending logic lives in the TikTokChannel that getChannel
        // builds.
        return null;
    }

    @Override // com.bytedance.ug.sdk.share.impl.dispatch.contract.ChannelProvider
    public IChannel getChannel(Context context) {
        return new TikTokChannel(context);
    }

    @Override // com.bytedance.ug.sdk.share.impl.dispatch.contract.ChannelProvider
    public boolean needFiltered() {
        // Either package being installed keeps the option. For example, with only PACKAGE_NAME_T
        // installed, the first check is false, so the result is false.
        return !PackageUtils.isAppInstalled(TikTokChannelProvider.PACKAGE_NAME_T) && !PackageUtils.isAppInstalled(TikTokChannelProvider.PACKAGE_NAME_M);
    }

    @Override // com.bytedance.ug.sdk.share.impl.dispatch.contract.ChannelProvider
    public String getPackageName() {
        // With both apps installed, M wins; with only T installed, or neither, the result is T.
        if (PackageUtils.isAppInstalled(TikTokChannelProvider.PACKAGE_NAME_M)) {
            return TikTokChannelProvider.PACKAGE_NAME_M;
        }
        return TikTokChannelProvider.PACKAGE_NAME_T;
    }
}
