/*
 * System share entry in the share panel. performShare asks ChannelFactory for a channel matching
 * the content's channel type and stores that type on ShareManager. On a true result it reports
 * success and logs the elapsed time; otherwise it logs a failure time. getTitle and getIcon try
 * the item's own value, then ShareConfigManager's SYSTEM entry, then bundled resources.
 */
package com.bytedance.ug.sdk.share.impl.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.ttgame.core.R;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.model.IChannelType;
import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.config.ShareConfigManager;
import com.bytedance.ug.sdk.share.impl.core.ShareManager;
import com.bytedance.ug.sdk.share.impl.dispatch.ChannelFactory;
import com.bytedance.ug.sdk.share.impl.dispatch.contract.IChannel;
import com.bytedance.ug.sdk.share.impl.report.ShareReporter;
import com.bytedance.ug.sdk.share.impl.report.ShareTimer;

public class SystemShareItem extends AbstractShareItem {
    @Override
    public IChannelType getChannelType() {
        return ShareChannelType.SYSTEM;
    }

    @Override
    public void performShare(Context context, View container, ShareContent shareContent) {
        if (shareContent == null) {
            return;
        }
        // Timing starts before the channel is created, so the time spent in the factory and the
        // provider lookup is included in the recorded duration.
        ShareTimer.start();

        ShareChannelType channelType = shareContent.getChannelType();
        IChannel channel = ChannelFactory.createChannel(context, channelType);
        // The type is stored on ShareManager before sharing, whether or not a channel was found.
        ShareManager.getInstance().setChannelType(channelType);
        if (channel != null) {
            if (channel.share(shareContent)) {
                ShareReporter.reportSuccess(shareContent);
                // Code 1 with the elapsed milliseconds after a true result; code 3 after false.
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

        String configTitle = ShareConfigManager.getInstance().getChannelTitle(ShareChannelType.SYSTEM);
        if (!TextUtils.isEmpty(configTitle)) {
            return configTitle;
        }

        // When ShareManager holds no context, the string resource cannot be read and the title is
        // empty.
        if (ShareManager.getInstance().getContext() != null) {
            return ShareManager.getInstance().getContext().getString(R.string.share_sdk_action_system_share);
        }
        return "";
    }

    @Override
    public int getIcon() {
        if (this.iconRes > 0) {
            return this.iconRes;
        }

        // A configured icon counts only when it is positive; otherwise the bundled system icon is
        // used.
        int configIcon = ShareConfigManager.getInstance().getChannelIcon(ShareChannelType.SYSTEM);
        if (configIcon > 0) {
            return configIcon;
        }

        return R.drawable.share_sdk_share_icon_system;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
