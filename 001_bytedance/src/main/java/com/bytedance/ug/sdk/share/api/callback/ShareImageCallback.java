package com.bytedance.ug.sdk.share.api.callback;

import android.graphics.Bitmap;

/**
 * Result of loading an image; may be called on any thread.
 */
public interface ShareImageCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure();
}
