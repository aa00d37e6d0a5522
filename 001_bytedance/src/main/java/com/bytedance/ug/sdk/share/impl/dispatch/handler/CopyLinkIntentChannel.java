/*
 * Copies the content's targetUrl to the clipboard under an empty label through ClipboardUtils.
 * isAvailable returns true unconditionally. share returns false for a null context, null content
 * or empty link, and true otherwise, once the copy call returns.
 */
package com.bytedance.ug.sdk.share.impl.dispatch.handler;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.channel.intent.ShareChannel;
import com.bytedance.ug.sdk.share.impl.utils.ClipboardUtils;

/**
 * Puts the content's link on the clipboard; false when there is no link.
 */
public class CopyLinkIntentChannel implements ShareChannel {
    private Context context;

    public CopyLinkIntentChannel(Context context) {
        this.context = context;
    }

    @Override
    public boolean share(ShareContent shareContent) {
        if (context == null || shareContent == null || TextUtils.isEmpty(shareContent.getTargetUrl())) {
            return false;
        }
        ClipboardUtils.copyText(context, "", shareContent.getTargetUrl());
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
