package com.bytedance.ug.sdk.share.impl.callback;

/**
 * Result of loading a video to a local file, on the main thread.
 */
public interface VideoFileCallback {
    void onSuccess(String path);

    void onFailed();
}
