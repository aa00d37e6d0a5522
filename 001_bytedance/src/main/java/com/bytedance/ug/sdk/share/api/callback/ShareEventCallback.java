package com.bytedance.ug.sdk.share.api.callback;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEventType;
import com.bytedance.ug.sdk.share.api.entity.ShareTokenType;
import com.bytedance.ug.sdk.share.impl.item.ShareContentType;

/**
 * The host's listener for what happens to a share's dialog.
 */
public interface ShareEventCallback {
    void onEvent(ShareTokenType tokenType, ShareEventType eventType, ShareContentType contentType, ShareContent shareContent);
}
