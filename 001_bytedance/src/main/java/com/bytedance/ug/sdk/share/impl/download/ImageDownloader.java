package com.bytedance.ug.sdk.share.impl.download;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.ImageDownloadCallback;
import com.bytedance.ug.sdk.share.impl.utils.FileUtils;
import com.bytedance.ug.sdk.share.impl.utils.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Fetches a share's image to a local file, or saves a bitmap as one.
 */
public class ImageDownloader {

    public boolean isLocalPath(String path) {
        return !TextUtils.isEmpty(path) && !UrlUtils.isRemoteUrl(path);
    }

    /**
     * Downloads the content's image URL into the cache. Every caller passes visible false.
     */
    public void download(ShareContent shareContent, final ImageDownloadCallback callback, boolean visible) {
        FileUtils.download(shareContent.getImageUrl(), FileUtils.getDir("share_image"), new FileUtils.DownloadListener() {
            @Override
            public void onDone(String path) {
                if (path == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(path);
                }
            }
        });
    }

    /**
     * Writes the bitmap as a PNG in the cache and returns its path, or "" when it can't be written.
     */
    public String saveImageData(Bitmap bitmap) {
        File dir = FileUtils.getDir("share_image");
        if (bitmap == null || dir == null) {
            return "";
        }
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
