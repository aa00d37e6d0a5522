/*
 * Copy-link channel that hands sharing to a CopyLinkIntentChannel created in the constructor, and
 * always reports itself available.
 */
package com.bytedance.ug.sdk.share.impl.dispatch;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.dispatch.handler.CopyLinkIntentChannel;

/**
 * 复制链接
 */
class CopyLinkChannel extends BaseChannel {

    public CopyLinkChannel(Context context) {
        super(context);
        this.handler = new CopyLinkIntentChannel(context);
    }

    @Override
    public boolean share(ShareContent shareContent) {
        // channelType is set only here, so it stays null until share is first called.
        channelType = ShareChannelType.COPY_LINK;
        return handler.share(shareContent);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
