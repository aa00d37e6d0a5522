/*
 * Adapts VideoDownloader to VideoFileCallback, making a new downloader on each call and forwarding
 * success with its path and failure as onFailed. A local videoUrl comes back before loadVideo
 * returns; a remote one comes back later, on the main thread.
 */
package com.bytedance.ug.sdk.share.impl.loader;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.VideoDownloadCallback;
import com.bytedance.ug.sdk.share.impl.callback.VideoFileCallback;
import com.bytedance.ug.sdk.share.impl.download.VideoDownloader;

/**
 * VideoDownloader under the callback that TikTok's sender uses.
 */
public class VideoFileLoader {

    public void loadVideo(ShareContent shareContent, final VideoFileCallback callback) {
        new VideoDownloader().download(shareContent, new VideoDownloadCallback() {
            @Override
            public void onSuccess(String path) {
                callback.onSuccess(path);
            }

            @Override
            public void onFailure() {
                callback.onFailed();
            }
        });
    }
}
