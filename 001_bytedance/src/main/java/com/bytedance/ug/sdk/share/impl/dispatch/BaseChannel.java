/*
 * Base for share channels: it keeps the Context each channel was built with, plus a ShareChannel
 * handler and a channel type that subclasses may fill in, and it sends event and error reports to
 * ShareStatistics.record.
 */
package com.bytedance.ug.sdk.share.impl.dispatch;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareStatistics;
import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.dispatch.contract.IChannel;
import com.bytedance.ug.sdk.share.impl.channel.intent.ShareChannel;

public abstract class BaseChannel implements IChannel {

    protected Context context;
    protected ShareChannel handler;

    protected ShareChannelType channelType;

    public BaseChannel(Context context) {
        this.context = context;
    }

    protected void reportEvent(int code, ShareContent shareContent) {
        ShareStatistics.record(code, shareContent);
    }

    /**
     * Errors are recorded the same way as reportEvent, with the same code.
     */
    protected void reportError(int code, ShareContent shareContent) {
        reportEvent(code, shareContent);
    }
}
