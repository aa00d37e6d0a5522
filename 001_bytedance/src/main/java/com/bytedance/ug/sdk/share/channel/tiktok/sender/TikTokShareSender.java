/*
 * Sends video shares to TikTok through the TikTok open API. The constructor builds that API from
 * the current top Activity and the configured client key; without an Activity the API stays null,
 * so every share fails as unavailable. share runs dispatchShare, which validates the input, copies
 * TikTok-specific extras into fields and routes by content type. Only video goes further: the file
 * is loaded asynchronously and shareVideoPath builds the Share.Request. A false result is reported
 * with the errorCode field, which each failing branch sets before it returns.
 */
package com.bytedance.ug.sdk.share.channel.tiktok.sender;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.base.AnchorObject;
import com.bytedance.sdk.open.tiktok.base.ImageObject;
import com.bytedance.sdk.open.tiktok.base.MediaContent;
import com.bytedance.sdk.open.tiktok.base.MicroAppInfo;
import com.bytedance.sdk.open.tiktok.base.VideoObject;
import com.bytedance.sdk.open.tiktok.share.Share;
import com.bytedance.ug.sdk.share.api.entity.ShareChannelData;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareStatistics;
import com.bytedance.ug.sdk.share.channel.tiktok.channel.TikTokChannelProvider;
import com.bytedance.ug.sdk.share.channel.tiktok.extra.TikTokExtra;
import com.bytedance.ug.sdk.share.impl.callback.ImageFileCallback;
import com.bytedance.ug.sdk.share.impl.callback.VideoFileCallback;
import com.bytedance.ug.sdk.share.impl.channel.intent.ShareChannel;
import com.bytedance.ug.sdk.share.impl.config.ShareConfigManager;
import com.bytedance.ug.sdk.share.impl.loader.ImageFileLoader;
import com.bytedance.ug.sdk.share.impl.loader.VideoFileLoader;
import com.bytedance.ug.sdk.share.impl.utils.PackageUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareAppUtils;

import java.util.ArrayList;

public class TikTokShareSender implements ShareChannel {
    /**
     * The state, micro app, hashtag and anchor values are filled from a TikTokExtra during
     * dispatch. They are only overwritten when a later share carries a TikTokExtra again, so
     * without one the earlier values are applied again.
     */
    private AnchorObject anchorInfo;
    private Context context;
    private ArrayList<String> hashTags;
    // Reported through ShareStatistics when a share attempt fails.
    private int errorCode = 10014;
    private MicroAppInfo microAppInfo;
    private TikTokOpenApi openApi;
    private String state;

    public TikTokShareSender(Context context) {
        this.context = context;
        // TikTokOpenApiFactory.create needs an Activity, so construction without a top Activity
        // leaves openApi null.
        Activity activity = ShareConfigManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // The factory is initialised with the client key before the API instance is created from
        // it.
        TikTokOpenApiFactory.init(new TikTokOpenConfig(ShareConfigManager.getInstance().getTikTokClientKey()));
        this.openApi = TikTokOpenApiFactory.create(activity);
    }

    @Override // com.bytedance.ug.sdk.share.impl.channel.intent.ShareChannel
    public boolean isAvailable() {
        if (this.openApi != null) {
            return this.openApi.isAppSupportShare();
        }
        return false;
    }

    @Override // com.bytedance.ug.sdk.share.impl.channel.intent.ShareChannel
    public boolean share(final ShareContent shareContent) {
        // Only synchronous failures are reported here; file-load failures are reported later by
        // the loader callbacks with their own codes.
        boolean rst = dispatchShare(shareContent);
        if (!rst) {
            ShareStatistics.reportError(this.errorCode, shareContent);
        }
        return rst;
    }

    private boolean dispatchShare(ShareContent shareContent) {
        // Availability is checked first, so when openApi is null the code is 10011 even if the
        // content is also null.
        if (!isAvailable()) {
            this.errorCode = 10011;
            return false;
        } else if (this.context == null) {
            this.errorCode = 10012;
            return false;
        } else if (shareContent == null) {
            this.errorCode = 10013;
            return false;
        } else {
            if (shareContent != null) {
                ShareChannelData channelData = shareContent.getChannelData();
                if (channelData != null) {
                    Object extra = channelData.getChannelExtra();
                    // Only a TikTokExtra updates the stored extras; any other channel extra is
                    // ignored.
                    if (extra != null && extra instanceof TikTokExtra) {
                        this.state = ((TikTokExtra) extra).getState();
                        this.microAppInfo = ((TikTokExtra) extra).getMicroAppInfo();
                        this.hashTags = ((TikTokExtra) extra).getHashTags();
                        this.anchorInfo = ((TikTokExtra) extra).getAnchorInfo();
                    }
                }
            }
            // Text, image, H5, text-with-image and file content are refused, each with its own
            // code; VIDEO and any unlisted type go to shareVideo.
            switch (shareContent.getShareContentType()) {
                case TEXT:
                    this.errorCode = 10040;
                    return false;
                case IMAGE:
                    this.errorCode = 10050;
                    return false;
                case H5:
                    this.errorCode = 10020;
                    return false;
                case TEXT_IMAGE:
                    this.errorCode = 10030;
                    return false;
                case FILE:
                    this.errorCode = 10070;
                    return false;
                case VIDEO:
                    return shareVideo(shareContent);
                default:
                    // For an unlisted type, shareVideo runs first. If it fails on an empty video
                    // URL it sets 10061, and then handleUnsupported overwrites that with 10014,
                    // which is the code reported.
                    return shareVideo(shareContent) || handleUnsupported();
            }
        }
    }

    private boolean handleUnsupported() {
        this.errorCode = 10014;
        return false;
    }

    /**
     * A local path is shared at once. A remote URL is first loaded to a file and shared in the
     * callback, with a load failure reported as 10055. It returns true once either path starts,
     * whatever the outcome.
     */
    private boolean shareImage(final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.getImageUrl())) {
            this.errorCode = 10051;
            return false;
        }
        ImageFileLoader loader = new ImageFileLoader();
        if (loader.isLocalPath(shareContent.getImageUrl())) {
            shareImagePath(shareContent.getImageUrl());
        } else {
            loader.loadImage(shareContent, new ImageFileCallback() {
                @Override // com.bytedance.ug.sdk.share.impl.callback.ImageFileCallback
                public void onSuccess(String filePath) {
                    TikTokShareSender.this.shareImagePath(filePath);
                }

                @Override // com.bytedance.ug.sdk.share.impl.callback.ImageFileCallback
                public void onFailed() {
                    ShareStatistics.reportError(10055, shareContent);
                }
            }, false);
        }
        return true;
    }

    /**
     * Wraps the single path in an ImageObject and returns openApi.share's result, or false for an
     * empty path.
     */
    private boolean shareImagePath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        ArrayList<String> imagePaths = new ArrayList<>();
        imagePaths.add(imagePath);
        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = imagePaths;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;
        Share.Request request = new Share.Request();
        request.mMediaContent = mediaContent;
        if (!TextUtils.isEmpty(this.state)) {
            request.mState = this.state;
        }
        if (this.microAppInfo != null) {
            request.mMicroAppInfo = this.microAppInfo;
        }
        if (this.anchorInfo != null) {
            request.mAnchorInfo = this.anchorInfo;
        }
        // An empty hashtag list is treated like null and leaves the request's hashtag list unset.
        if (this.hashTags != null && this.hashTags.size() > 0) {
            request.mHashTagList = this.hashTags;
        }
        return this.openApi.share(request);
    }

    /**
     * Returns true as soon as the loader starts. The real share happens in onSuccess, and a load
     * failure is reported later as 10066. The callback ignores shareVideoPath's result.
     */
    private boolean shareVideo(final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.getVideoUrl())) {
            this.errorCode = 10061;
            return false;
        }
        new VideoFileLoader().loadVideo(shareContent, new VideoFileCallback() {
            @Override // com.bytedance.ug.sdk.share.impl.callback.VideoFileCallback
            public void onSuccess(String filePath) {
                TikTokShareSender.this.shareVideoPath(filePath);
            }

            @Override // com.bytedance.ug.sdk.share.impl.callback.VideoFileCallback
            public void onFailed() {
                ShareStatistics.reportError(10066, shareContent);
            }
        });
        return true;
    }

    /**
     * An empty path returns false before any request is built.
     */
    private boolean shareVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        ArrayList<String> videoPaths = new ArrayList<>();
        // Hand the file over through a FileProvider for the installed TikTok app when possible.
        if (!this.openApi.isShareSupportFileProvider() || !ShareAppUtils.canUseFileProvider()) {
            // The raw path is used when either the API or this app cannot use a FileProvider.
            // Otherwise a FileProvider URI is granted to M if it is installed, else to T, which is
            // the same order as getPackageName.
            videoPaths.add(videoPath);
        } else if (PackageUtils.isAppInstalled(TikTokChannelProvider.PACKAGE_NAME_M)) {
            videoPaths.add(ShareAppUtils.getFileProviderUri(this.context, TikTokChannelProvider.PACKAGE_NAME_M, videoPath));
        } else {
            videoPaths.add(ShareAppUtils.getFileProviderUri(this.context, TikTokChannelProvider.PACKAGE_NAME_T, videoPath));
        }
        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = videoPaths;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;
        Share.Request request = new Share.Request();
        request.mMediaContent = mediaContent;
        // State, micro app, anchor and hashtags are set only when present, so the request keeps
        // its own defaults otherwise.
        if (!TextUtils.isEmpty(this.state)) {
            request.mState = this.state;
        }
        if (this.microAppInfo != null) {
            request.mMicroAppInfo = this.microAppInfo;
        }
        if (this.anchorInfo != null) {
            request.mAnchorInfo = this.anchorInfo;
        }
        if (this.hashTags != null && this.hashTags.size() > 0) {
            request.mHashTagList = this.hashTags;
        }
        // The result is the open API's answer to the share request.
        return this.openApi.share(request);
    }
}
