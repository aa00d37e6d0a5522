/*
 * Share item for whichever ShareChannelType it is given at construction. Its title and icon come
 * from the values set on the item, or else from ShareConfigManager for that type. performShare
 * builds a channel through ChannelFactory, records the channel type on ShareManager, shares, and
 * times the attempt with ShareTimer.
 */
package com.bytedance.ug.sdk.share.impl.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.model.IChannelType;
import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.config.ShareConfigManager;
import com.bytedance.ug.sdk.share.impl.core.ShareManager;
import com.bytedance.ug.sdk.share.impl.dispatch.ChannelFactory;
import com.bytedance.ug.sdk.share.impl.dispatch.contract.IChannel;
import com.bytedance.ug.sdk.share.impl.report.ShareReporter;
import com.bytedance.ug.sdk.share.impl.report.ShareTimer;

public class ChannelShareItem extends AbstractShareItem {

    private ShareChannelType type;

    public ChannelShareItem(ShareChannelType type) {
        this.type = type;
    }

    @Override
    public IChannelType getChannelType() {
        return type;
    }

    @Override
    public void performShare(Context context, View container, ShareContent shareContent) {
        if (shareContent == null) {
            return;
        }
        ShareTimer.start();
        // The channel is chosen from the content's type, not from this item's type field.
        ShareChannelType channelType = shareContent.getChannelType();
        IChannel channel = ChannelFactory.createChannel(context, channelType);
        // This is set even when the factory returned null.
        ShareManager.getInstance().setChannelType(channelType);
        if (channel != null) {
            if (channel.share(shareContent)) {
                ShareReporter.reportSuccess(shareContent);
                // Records outcome code 1 with the elapsed milliseconds on success and 3 on
                // failure; if there is no channel, nothing is recorded.
                ShareTimer.record(1, System.currentTimeMillis() - ShareTimer.startTime);
            } else {
                ShareTimer.record(3, System.currentTimeMillis() - ShareTimer.startTime);
            }
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTitle() {
        if (!TextUtils.isEmpty(this.title)) {
            return this.title;
        }

        return ShareConfigManager.getInstance().getChannelTitle(type);
    }

    @Override
    public int getIcon() {
        // An iconRes of 0 or less counts as unset, so the default 0 falls through to the
        // configured icon.
        if (this.iconRes > 0) {
            return this.iconRes;
        }

        return ShareConfigManager.getInstance().getChannelIcon(type);
    }

    @Override
    public String getDescription() {
        return null;
    }
}
