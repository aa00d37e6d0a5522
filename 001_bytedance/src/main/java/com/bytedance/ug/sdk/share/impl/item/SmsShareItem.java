/*
 * SMS entry in the share panel. Sharing gets a channel from ChannelFactory for the type carried by
 * the content, records that type on ShareManager, reports success through ShareReporter and logs
 * timing through ShareTimer. The label comes from an explicitly set title, then the SMS title in
 * ShareConfigManager, then a string resource. The icon follows the same order and ends at a
 * bundled drawable.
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

public class SmsShareItem extends AbstractShareItem {

    @Override
    public IChannelType getChannelType() {
        return ShareChannelType.SMS;
    }

    @Override
    public void performShare(Context context, View container, ShareContent shareContent) {
        // Null content returns before the timer starts, so no timing is logged.
        if (shareContent == null) {
            return;
        }
        ShareTimer.start();

        ShareChannelType channelType = shareContent.getChannelType();
        IChannel channel = ChannelFactory.createChannel(context, channelType);
        ShareManager.getInstance().setChannelType(channelType);
        // A null channel skips both reporting and timing.
        if (channel != null) {
            if (channel.share(shareContent)) {
                ShareReporter.reportSuccess(shareContent);
                ShareTimer.record(1, System.currentTimeMillis() - ShareTimer.startTime);
            } else {
                // Failure is logged with code 3 and the elapsed milliseconds; success above uses
                // code 1.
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

        String configTitle = ShareConfigManager.getInstance().getChannelTitle(ShareChannelType.SMS);
        if (!TextUtils.isEmpty(configTitle)) {
            return configTitle;
        }

        // An empty string is the last resort when ShareManager has no context to read the
        // resource.
        if (ShareManager.getInstance().getContext() != null) {
            return ShareManager.getInstance().getContext().getString(R.string.share_sdk_action_sms_share);
        }

        return "";
    }

    @Override
    public int getIcon() {
        // Only positive values count; the default 0 means no icon was set.
        if (this.iconRes > 0) {
            return this.iconRes;
        }

        int configIcon = ShareConfigManager.getInstance().getChannelIcon(ShareChannelType.SMS);
        if (configIcon > 0) {
            return configIcon;
        }

        return R.drawable.share_sdk_share_icon_sms;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
