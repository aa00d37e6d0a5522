/*
 * Each item supplies the title, description and icon resource a panel shows, an int priority, its
 * channel type, touch-feedback wiring for its views, and performShare, which runs the share with a
 * context, the item's view and the content.
 */
package com.bytedance.ug.sdk.share.api.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

/**
 * One entry of a share panel.
 */
public interface IShareItem {
    IChannelType getChannelType();

    void performShare(Context context, View container, ShareContent shareContent);

    int getPriority();

    String getTitle();

    int getIcon();

    String getDescription();

    void bindTouchFeedback(View view, ImageView ivIcon, TextView tvTitle);
}
