/*
 * Shares a ShareContent through an Android ACTION_SEND intent aimed at the package a subclass
 * returns from getTargetPackage. Subclasses must supply share and isAvailable from ShareChannel.
 * share2 checks the channel, context and content, picks a type-specific method by content type,
 * and reports the current errorCode when that method returns false. Each type-specific method
 * stores a failure code in the shared errorCode field, or reports 10000 just before sending. Local
 * or in-memory media is sent at once, while remote media is downloaded first and sent from the
 * download callback. Because errorCode is instance state overwritten by each failed check, the
 * code reported is the one set by the last check that failed.
 */
package com.bytedance.ug.sdk.share.impl.channel.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.entity.ContentType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareStatistics;
import com.bytedance.ug.sdk.share.impl.callback.ImageDownloadCallback;
import com.bytedance.ug.sdk.share.impl.callback.VideoDownloadCallback;
import com.bytedance.ug.sdk.share.impl.download.ImageDownloader;
import com.bytedance.ug.sdk.share.impl.download.VideoDownloader;
import com.bytedance.ug.sdk.share.impl.utils.FileUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareAppUtils;
import com.bytedance.ug.sdk.share.impl.utils.UrlUtils;

public abstract class BaseIntentChannel implements ShareChannel {

    /**
     * May be null; shareByType checks it before any send, and a null context makes the share fail
     * with 10012.
     */
    protected Context context;
    // code reported when sharing fails; 10000 is reported right before a share is launched
    protected int errorCode = 10014;

    public BaseIntentChannel(Context context) {
        this.context = context;
    }

    /**
     * Put on every intent through setPackage, so the system offers the share only to that app; it
     * is read again on each send.
     */
    protected abstract String getTargetPackage();

    /**
     * A true result means an intent was started or a download begun, not that the target app
     * completed the share. On false the stored code is reported, so null content reports 10013.
     */
    protected boolean share2(ShareContent shareContent) {
        boolean isShareSuccess = shareByType(shareContent);
        if (!isShareSuccess) {
            reportShareEvent(errorCode, shareContent);
        }
        return isShareSuccess;
    }

    //根据分享类型分享特定类型内容
    private boolean shareByType(ShareContent shareContent) {
        // Availability is checked first, so an unavailable channel reports 10011 even when the
        // context or content is also null.
        if (!isAvailable()) {
            errorCode = 10011;
            return false;
        }
        if (context == null) {
            errorCode = 10012;
            return false;
        }
        if (shareContent == null) {
            errorCode = 10013;
            return false;
        }

        ContentType contentType = shareContent.getContentType();

        // getContentType must not return null, because switching on a null enum throws
        // NullPointerException.
        switch (contentType) {
            case H5:
                return shareTitleAndText(context, shareContent);
            case TEXT:
                return shareTextOnly(context, shareContent);
            case IMAGE:
                return shareImage(context, shareContent);
            case TEXT_IMAGE:
                return shareTextOrImage(context, shareContent);
            case VIDEO:
                return shareVideo(context, shareContent);
            case FILE:
                // FILE is rejected outright with 10070 instead of being handed to shareAny.
                errorCode = 10070;
                return false;
            default:
        }
        // Reached only by content types not listed above.
        return shareAny(context, shareContent);
    }

    //任意内容分享
    protected boolean shareAny(Context context, ShareContent shareContent) {
        // The || chain stops at the first method that succeeds, so content holding a title, text
        // and an image is sent as title plus text. If every method fails, the specific code left
        // by the last attempt is replaced by 10014.
        boolean isShareSuccess = (shareTitleAndText(context, shareContent) ||
                shareTextOrImage(context, shareContent) ||
                shareTextOnly(context, shareContent) ||
                shareImage(context, shareContent) ||
                shareVideo(context, shareContent));
        if (!isShareSuccess) {
            errorCode = 10014;
        }
        return isShareSuccess;
    }

    //标题+内容
    protected boolean shareTitleAndText(Context context, ShareContent shareContent) {
        String title = shareContent.getTitle();
        if (TextUtils.isEmpty(title)) {
            errorCode = 10021;
            return false;
        }

        String text = shareContent.getText();
        if (TextUtils.isEmpty(text)) {
            errorCode = 10022;
            return false;
        }

        // Reported before sending; sendText swallows launch errors, so this event is recorded even
        // if no app takes the intent.
        reportShareEvent(10000, shareContent);
        // Text comes first and the title follows after one space, so text "Hi" with title "News"
        // sends "Hi News".
        sendText(context, text + " " + title);
        return true;
    }

    //文本+图片
    protected boolean shareTextOrImage(Context context, final ShareContent shareContent) {
        // The image check runs before the text check, so content lacking both reports 10032.
        if (TextUtils.isEmpty(shareContent.getImageUrl()) && shareContent.getImageData() == null) {
            errorCode = 10032;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getText())) {
            errorCode = 10031;
            return false;
        }

        ImageDownloader imageDownloader = new ImageDownloader();
        // When both an image URL and image data are set, the URL wins and the data is ignored.
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            //本地地址
            if (imageDownloader.isLocalPath(shareContent.getImageUrl())) {
                reportShareEvent(10000, shareContent);
                sendImageWithText(context, shareContent.getText(), FileUtils.getUri(context, shareContent.getImageUrl(), false));
            } else {
                //远程图片
                imageDownloader.download(shareContent, new ImageDownloadCallback() {
                    @Override
                    public void onSuccess(String downloadedPath) {
                        reportShareEvent(10000, shareContent);
                        sendImageWithText(context, shareContent.getText(), ShareAppUtils.parseUri(downloadedPath));
                    }

                    @Override
                    public void onFailure() {
                        reportShareEvent(10034, shareContent);
                    }
                }, false);
            }
            return true;
        } else if (shareContent.getImageData() != null) {
            // With only raw data, the saved image is sent with the text.
            String saveImagePath =  imageDownloader.saveImageData(shareContent.getImageData());
            if (!TextUtils.isEmpty(saveImagePath)) {
                reportShareEvent(10000, shareContent);
                sendImageWithText(context, shareContent.getText(), ShareAppUtils.parseUri(saveImagePath));
                return true;
            }
        }
        return false;
    }

    //纯文本
    protected boolean shareTextOnly(Context context, ShareContent shareContent) {
        String text = shareContent.getText();

        if (TextUtils.isEmpty(text)) {
            errorCode = 10041;
            return false;
        }

        reportShareEvent(10000, shareContent);
        sendText(context, text);
        return true;
    }

    //纯图片
    protected boolean shareImage(Context context, final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.getImageUrl()) && shareContent.getImageData() == null) {
            errorCode = 10051;
            return false;
        }

        ImageDownloader imageDownloader = new ImageDownloader();
        // Follows the same URL-over-data and local-versus-remote order as shareTextOrImage, but
        // sends no text and reports 10055 on a failed download.
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            //本地地址
            if (imageDownloader.isLocalPath(shareContent.getImageUrl())) {
                reportShareEvent(10000, shareContent);
                sendImage(context, FileUtils.getUri(context, shareContent.getImageUrl(), false));
            } else {
                //远程图片
                imageDownloader.download(shareContent, new ImageDownloadCallback() {
                    @Override
                    public void onSuccess(String downloadedPath) {
                        reportShareEvent(10000, shareContent);
                        sendImage(context, ShareAppUtils.parseUri(downloadedPath));
                    }

                    @Override
                    public void onFailure() {
                        reportShareEvent(10055, shareContent);
                    }
                }, false);
            }
            return true;
        } else if(shareContent.getImageData() != null){
            String saveImagePath =  imageDownloader.saveImageData(shareContent.getImageData());
            if (!TextUtils.isEmpty(saveImagePath)) {
                reportShareEvent(10000, shareContent);
                sendImage(context, ShareAppUtils.parseUri(saveImagePath));
                return true;
            }
        }
        return false;
    }

    //纯视频
    protected boolean shareVideo(Context context, final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.getVideoUrl())) {
            errorCode = 10061;
            return false;
        }

        // Unlike the image paths, which test isLocalPath, any video URL that is not remote is
        // treated as a file and converted with getUri's flag set to true.
        if (!UrlUtils.isRemoteUrl(shareContent.getVideoUrl())) {
            reportShareEvent(10000, shareContent);
            sendVideo(context, FileUtils.getUri(context, shareContent.getVideoUrl(), true));
        } else {
            new VideoDownloader().download(shareContent, new VideoDownloadCallback() {
                @Override
                public void onSuccess(String downloadedPath) {
                    reportShareEvent(10000, shareContent);
                    sendVideo(context, ShareAppUtils.parseUri(downloadedPath));
                }

                @Override
                public void onFailure() {
                    reportShareEvent(10066, shareContent);
                }
            });
        }
        // Returns true even while a remote download is still pending; a failed download is
        // reported as 10066 from the callback.
        return true;
    }

    //调起分享界面-纯文本
    private void sendText(Context context, String text) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(getTargetPackage());
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Any Throwable is caught, including ActivityNotFoundException when the target app is
        // missing, so the caller still sees true.
        try {
            context.startActivity(intent);
        } catch (Throwable throwable) {
        }
    }

    //调起分享界面-文本+图片
    private void sendImageWithText(Context context, String text, Uri uri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(getTargetPackage());
        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        }catch (Throwable throwable){
        }
    }

    //调起分享界面-纯图片
    private void sendImage(Context context, Uri uri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(getTargetPackage());
        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (Throwable throwable) {
        }
    }

    //调起分享界面-纯视频
    private void sendVideo(Context context, Uri uri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage(getTargetPackage());
        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Every statistic in this class goes through this one method, so a subclass can override it to
     * change or suppress reporting.
     */
    protected void reportShareEvent(int code, ShareContent shareContent) {
        ShareStatistics.report(code, shareContent);
    }
}
