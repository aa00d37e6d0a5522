package com.bytedance.ug.sdk.share.impl.callback;

/**
 * Result of loading a image to a local file, on the main thread.
 */
public interface ImageFileCallback {
    void onSuccess(String path);

    void onFailed();
}
