/*
 * SMS channel: the constructor creates an SmsShareChannel as the handler, and share records the
 * SMS type and forwards the content to it. It always reports itself available.
 */
package com.bytedance.ug.sdk.share.impl.dispatch;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.channel.intent.SmsShareChannel;

/**
 * 短信
 */
public class SmsChannel extends BaseChannel {

    public SmsChannel(Context context) {
        super(context);
        this.handler = new SmsShareChannel(context);
    }

    @Override
    public boolean share(ShareContent shareContent) {
        // Until this first runs, channelType remains null.
        channelType = ShareChannelType.SMS;
        return handler.share(shareContent);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
