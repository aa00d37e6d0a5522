package com.bytedance.ug.sdk.share.impl.callback;

/**
 * Result of a video download, on the main thread: the local path of the file, or failure.
 */
public interface VideoDownloadCallback {
    void onSuccess(String path);

    void onFailure();
}
