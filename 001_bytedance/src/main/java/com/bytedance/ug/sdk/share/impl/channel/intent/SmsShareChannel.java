/*
 * Shares content through the device's SMS app, without the error-code reporting used by the intent
 * channels. share picks a text, image or video sender by content type, and each sender builds an
 * intent and hands it to startIntent. On KitKat and later that intent is an ACTION_SEND aimed at
 * the default SMS package; on older versions it is an ACTION_VIEW of the mms-sms type. Text and
 * local images are sent at once, while remote images and every video are downloaded first and sent
 * from the callback, and a failed download sends nothing.
 */
package com.bytedance.ug.sdk.share.impl.channel.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.bytedance.ttgame.core.R;
import com.bytedance.ug.sdk.share.api.entity.ContentType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.ImageDownloadCallback;
import com.bytedance.ug.sdk.share.impl.callback.VideoDownloadCallback;
import com.bytedance.ug.sdk.share.impl.download.ImageDownloader;
import com.bytedance.ug.sdk.share.impl.download.VideoDownloader;
import com.bytedance.ug.sdk.share.impl.utils.ShareAppUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;
import com.bytedance.ug.sdk.share.impl.utils.UrlUtils;

public class SmsShareChannel implements ShareChannel {


    private Context context;

    public SmsShareChannel(Context context) {
        this.context = context;
    }

    @Override
    public boolean share(final ShareContent shareContent) {
        // Only a null context or null content gives false; after this point share never returns
        // false for TEXT content.
        if (context == null || shareContent == null) return false;

        ContentType type = shareContent.getContentType();

        switch (type) {
            case TEXT:
                return shareAsSms(shareContent);
            case IMAGE:
                return shareImageBySms(shareContent);
            case VIDEO:
                return shareVideoBySms(shareContent);
            default:
        }
        // shareAsSms returns true in every case, so for any other content type only text is sent
        // and the chain stops there.
        return shareAsSms(shareContent) || shareImageBySms(shareContent)|| shareVideoBySms(shareContent);
    }

    @Override
    public boolean isAvailable() {
        // Reports the channel as usable without checking whether any SMS app is installed.
        return true;
    }

    //分享纯文本
    private boolean shareAsSms(ShareContent shareContent) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // formatText turns a null text or title into an empty string, so the message is built
            // even when both are missing.
            intent.putExtra(Intent.EXTRA_TEXT, formatText(shareContent.getText(), shareContent.getTitle()));
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            // getDefaultSmsPackage returns null when no default SMS app is set; the intent then
            // carries no package and the system chooses a handler.
            if (defaultSmsPackage != null) {
                intent.setPackage(defaultSmsPackage);
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            // Older messaging apps read the body from the sms_body extra rather than EXTRA_TEXT.
            intent.putExtra("sms_body", formatText(shareContent.getText(), shareContent.getTitle()));
        }
        startIntent(intent);
        return true;
    }

    //通过短信分享图片
    private boolean shareImageBySms(final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.getImageUrl())) {
            return false;
        }
        // Declared final so the download callback can add the stream extra to the same intent
        // before starting it.
        final Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            if (defaultSmsPackage != null) {
                intent.setPackage(defaultSmsPackage);
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
        }

        // A URL that is not remote is parsed straight into a Uri, with no download or copy.
        if (!UrlUtils.isRemoteUrl(shareContent.getImageUrl())) {  //本地图片
            intent.putExtra(Intent.EXTRA_STREAM, ShareAppUtils.parseUri(shareContent.getImageUrl()));
            startIntent(intent);
        } else {           //远程图片
            new ImageDownloader().download(shareContent, new ImageDownloadCallback() {
                @Override
                public void onSuccess(String downloadedPath) {
                    intent.putExtra(Intent.EXTRA_STREAM, ShareAppUtils.parseUri(downloadedPath));
                    startIntent(intent);
                }

                @Override
                public void onFailure() {

                }
            }, false);
        }
        return true;
    }

    //通过短信分享视频
    private boolean shareVideoBySms(final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.getVideoUrl())) {
            return false;
        }
        final Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("video/*");
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            if (defaultSmsPackage != null) {
                intent.setPackage(defaultSmsPackage);
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
        }

        // The video URL is not checked for local versus remote, so every video goes through the
        // downloader before it is sent.
        new VideoDownloader().download(shareContent, new VideoDownloadCallback() {
            @Override
            public void onSuccess(String downloadedPath) {
                intent.putExtra(Intent.EXTRA_STREAM, ShareAppUtils.parseUri(downloadedPath));
                startIntent(intent);
            }

            @Override
            public void onFailure() {

            }
        });
        // Returns true before the download finishes, and a later failure is not reported back to
        // the caller.
        return true;
    }

    private void startIntent(Intent intent) {
        // Without this flag, starting an activity from a non-Activity context throws on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failed launch is only logged, and the sender that called this has already returned or
        // will return true.
        try {
            context.startActivity(intent);
        } catch (Throwable throwable) {
            ShareLogger.e(throwable.toString());
        }
    }

    //格式化文案
    private String formatText(String text, String title) {
        String firstArg = text;
        String secondArg = title;
        if (text == null) {
            firstArg = "";
        }
        if (title == null) {
            secondArg = "";
        }
        // The format resource receives the text first and the title second; text null with title
        // "News" formats "" and "News".
        return String.format(context.getString(R.string.share_sdk_system_share_fmt_new2), firstArg, secondArg);
    }
}
