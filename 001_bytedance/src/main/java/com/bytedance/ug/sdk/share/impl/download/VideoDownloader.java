/*
 * Turns a share's videoUrl into a local file path. A remote url goes through FileUtils.download
 * into the share_video cache folder, and its result comes back on the main thread. Anything else
 * reaches onSuccess synchronously, on the caller's thread.
 */
package com.bytedance.ug.sdk.share.impl.download;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.VideoDownloadCallback;
import com.bytedance.ug.sdk.share.impl.utils.FileUtils;
import com.bytedance.ug.sdk.share.impl.utils.UrlUtils;

/**
 * Fetches a share's video to the cache. A local path is handed back as it is, at once.
 */
public class VideoDownloader {

    public void download(ShareContent shareContent, final VideoDownloadCallback callback) {
        String url = shareContent.getVideoUrl();
        if (!UrlUtils.isRemoteUrl(url)) {
            callback.onSuccess(url);
            return;
        }
        FileUtils.download(url, FileUtils.getDir("share_video"), new FileUtils.DownloadListener() {
            @Override
            public void onDone(String path) {
                // FileUtils passes null for any failed download, including a missing cache folder
                // before ShareManager.init.
                if (path == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(path);
                }
            }
        });
    }
}
