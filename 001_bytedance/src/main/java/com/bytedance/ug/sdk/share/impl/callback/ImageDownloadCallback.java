package com.bytedance.ug.sdk.share.impl.callback;

/**
 * Result of a image download, on the main thread: the local path of the file, or failure.
 */
public interface ImageDownloadCallback {
    void onSuccess(String path);

    void onFailure();
}
