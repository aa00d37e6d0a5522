/*
 * Adapts ImageDownloader to ImageFileCallback, forwarding each result one to one: success with its
 * path, failure as onFailed. isLocalPath is true only for a non-empty path that UrlUtils does not
 * take as remote, so callers can tell when no download is needed.
 */
package com.bytedance.ug.sdk.share.impl.loader;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.ImageDownloadCallback;
import com.bytedance.ug.sdk.share.impl.callback.ImageFileCallback;
import com.bytedance.ug.sdk.share.impl.download.ImageDownloader;

/**
 * ImageDownloader under the callback that TikTok's sender uses.
 */
public class ImageFileLoader {
    private final ImageDownloader downloader = new ImageDownloader();

    public boolean isLocalPath(String path) {
        return downloader.isLocalPath(path);
    }

    public void loadImage(ShareContent shareContent, final ImageFileCallback callback, boolean visible) {
        downloader.download(shareContent, new ImageDownloadCallback() {
            @Override
            public void onSuccess(String path) {
                callback.onSuccess(path);
            }

            @Override
            public void onFailure() {
                callback.onFailed();
            }
        }, visible);
    }
}
