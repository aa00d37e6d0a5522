package com.bytedance.ug.sdk.share.impl.dispatch.contract;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

/**
 * A channel a share is sent through.
 */
public interface IChannel {
    boolean share(ShareContent shareContent);

    boolean isAvailable();
}
