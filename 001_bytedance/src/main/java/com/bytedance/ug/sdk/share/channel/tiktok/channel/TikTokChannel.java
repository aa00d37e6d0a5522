/*
 * TikTok share channel. Each share is gated on the sender's availability and otherwise handed to
 * the TikTokShareSender that the constructor creates once per channel.
 */
package com.bytedance.ug.sdk.share.channel.tiktok.channel;

import android.content.Context;

import com.bytedance.ttgame.core.R;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.channel.tiktok.sender.TikTokShareSender;
import com.bytedance.ug.sdk.share.impl.dispatch.BaseChannel;
import com.bytedance.ug.sdk.share.impl.utils.ShareToastUtils;

public class TikTokChannel extends BaseChannel {
    public TikTokChannel(Context context) {
        super(context);
        this.handler = new TikTokShareSender(context);
    }

    @Override
    public boolean share(ShareContent shareContent) {
        // When unavailable, the channel reports 10011, shows the not-installed toast and returns
        // false without calling the sender.
        if (!isAvailable()) {
            reportError(10011, shareContent);
            ShareToastUtils.showToast(this.context, 207, R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_tiktok_not_install);
            return false;
        }
        return this.handler.share(shareContent);
    }

    @Override
    public boolean isAvailable() {
        // Availability comes entirely from the sender, which reports false when it was built
        // without an open API.
        return this.handler != null && this.handler.isAvailable();
    }
}
