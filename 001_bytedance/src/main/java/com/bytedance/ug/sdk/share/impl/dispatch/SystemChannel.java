/*
 * System share channel that passes its Context and the content straight to ShareIntentLauncher
 * with the SYSTEM type, and always reports itself available.
 */
package com.bytedance.ug.sdk.share.impl.dispatch;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.channel.intent.ShareIntentLauncher;

/**
 * 系统分享
 */
class SystemChannel extends BaseChannel {

    public SystemChannel(Context context) {
        super(context);
    }

    @Override
    public boolean share(ShareContent shareContent) {
        // Sets neither handler nor channelType, so both stay null here.
        return ShareIntentLauncher.launch(context, ShareChannelType.SYSTEM, shareContent);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
