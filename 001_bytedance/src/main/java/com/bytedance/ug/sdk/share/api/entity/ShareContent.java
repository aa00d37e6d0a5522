/*
 * Holds one share's data in plain fields that only the nested Builder writes; the getters are how
 * other classes read them. ShareIntentLauncher builds intents from the title, text, link and media
 * paths. CopyLinkIntentChannel copies the link, the downloaders fetch the image and video urls,
 * and ShareReporter reports the channel, content type and target package.
 */
package com.bytedance.ug.sdk.share.api.entity;

import android.graphics.Bitmap;

import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;
import com.bytedance.ug.sdk.share.api.model.ShareChannelType;

/**
 * One share: what it carries, where it goes and who hears of it. Built with {@link Builder}.
 */
public class ShareContent {
    /**
     * Null until set; ShareReporter then sends no channel key.
     */
    private ShareChannelType channelType;
    // Never null: channels switch on it.
    private ContentType contentType = ContentType.ALL;
    private String title;
    private String text;
    /**
     * In an intent share this follows the text after one space; the copy-link channel puts it on
     * the clipboard alone.
     */
    private String targetUrl;
    /**
     * A local path is sent by ShareIntentLauncher as a stream uri; ImageDownloader fetches this
     * url into the cache.
     */
    private String imageUrl;
    private Bitmap imageData;
    /**
     * VideoDownloader hands back a local path as it is and downloads only a remote one.
     */
    private String videoUrl;
    private ShareChannelData channelData;
    private ShareImageInfo tokenInfo;
    /**
     * Reported by ShareReporter; ShareIntentLauncher's Activity overload takes its package as a
     * separate argument.
     */
    private String targetPackage;
    private ShareEventCallback eventListener;

    public ShareChannelType getChannelType() {
        return this.channelType;
    }

    public ContentType getContentType() {
        return this.contentType;
    }

    /**
     * Reads the same field as getContentType, under a second name.
     */
    public ContentType getShareContentType() {
        return this.contentType;
    }

    public String getTitle() {
        return this.title;
    }

    public String getText() {
        return this.text;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public Bitmap getImageData() {
        return this.imageData;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public ShareChannelData getChannelData() {
        return this.channelData;
    }

    public ShareImageInfo getTokenInfo() {
        return this.tokenInfo;
    }

    public String getTargetPackage() {
        return this.targetPackage;
    }

    public ShareEventCallback getEventListener() {
        return this.eventListener;
    }

    public static class Builder {
        /**
         * One instance per builder: build returns this object itself, not a copy, so setter calls
         * after build change content already handed out.
         */
        private final ShareContent content = new ShareContent();

        public Builder setChannelType(ShareChannelType channelType) {
            content.channelType = channelType;
            return this;
        }

        public Builder setShareContentType(ContentType contentType) {
            content.contentType = contentType;
            return this;
        }

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setText(String text) {
            content.text = text;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            content.targetUrl = targetUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            content.imageUrl = imageUrl;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            content.videoUrl = videoUrl;
            return this;
        }

        public Builder setChannelData(ShareChannelData channelData) {
            content.channelData = channelData;
            return this;
        }

        public Builder setTokenInfo(ShareImageInfo tokenInfo) {
            content.tokenInfo = tokenInfo;
            return this;
        }

        public Builder setTargetPackage(String targetPackage) {
            content.targetPackage = targetPackage;
            return this;
        }

        public Builder setEventCallBack(ShareEventCallback eventListener) {
            content.eventListener = eventListener;
            return this;
        }

        public ShareContent build() {
            return content;
        }
    }
}
