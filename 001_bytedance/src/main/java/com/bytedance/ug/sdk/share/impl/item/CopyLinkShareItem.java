/*
 * Copy-link entry in the share panel. It dispatches like the other items: ChannelFactory builds a
 * channel from the content's own type, ShareManager is told that type, and ShareTimer logs how
 * long the share took. The title and the icon each fall back in three steps: the item's own value,
 * then ShareConfigManager's value for COPY_LINK, then a bundled resource.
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

public class CopyLinkShareItem extends AbstractShareItem {

    @Override
    public IChannelType getChannelType() {
        return ShareChannelType.COPY_LINK;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void performShare(Context context, View container, ShareContent shareContent) {
        if (shareContent == null) {
            return;
        }
        ShareTimer.start();

        ShareChannelType channelType = shareContent.getChannelType();
        // The type read from shareContent decides the channel; getChannelType is not consulted
        // here.
        IChannel channel = ChannelFactory.createChannel(context, channelType);
        ShareManager.getInstance().setChannelType(channelType);
        if (channel != null) {
            if (channel.share(shareContent)) {
                ShareReporter.reportSuccess(shareContent);
                // Code 1 marks a successful share and 3 a failed one; both record the milliseconds
                // elapsed since ShareTimer.startTime.
                ShareTimer.record(1, System.currentTimeMillis() - ShareTimer.startTime);
            } else {
                ShareTimer.record(3, System.currentTimeMillis() - ShareTimer.startTime);
            }
        }
    }

    @Override
    public String getTitle() {
        if (!TextUtils.isEmpty(this.title)) {
            return this.title;
        }

        String configTitle = ShareConfigManager.getInstance().getChannelTitle(ShareChannelType.COPY_LINK);
        if (!TextUtils.isEmpty(configTitle)) {
            return configTitle;
        }

        // Without a context on ShareManager the resource string cannot be loaded, so an empty
        // title is returned.
        if (ShareManager.getInstance().getContext() != null) {
            return ShareManager.getInstance().getContext().getString(R.string.share_sdk_action_copy_url);
        }

        return "";
    }

    @Override
    public int getIcon() {
        if (this.iconRes > 0) {
            return this.iconRes;
        }

        int configIcon = ShareConfigManager.getInstance().getChannelIcon(ShareChannelType.COPY_LINK);
        // Config values of 0 or below count as absent, so the bundled copy-link icon is used
        // instead.
        if (configIcon > 0) {
            return configIcon;
        }

        return R.drawable.share_sdk_share_icon_copylink;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
