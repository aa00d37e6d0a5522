/*
 * Share target contract: share sends content, isAvailable reports whether usable.
 */
package com.bytedance.ug.sdk.share.impl.channel.intent;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

public interface ShareChannel {

    boolean share(ShareContent shareContent);
    boolean isAvailable();
}
