/*
 * Both launch overloads check their inputs and hand off to send. send builds the intent from the
 * uri count, adds the subject and text, targets the package or wraps the intent in a chooser, and
 * starts it. The Context overload works out from the content type whether a video or an image goes
 * along and turns a local path into one stream uri. The Activity overload takes ready uris and
 * types them as video only for VIDEO content.
 */
package com.bytedance.ug.sdk.share.impl.channel.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.entity.ContentType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.utils.FileUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;
import com.bytedance.ug.sdk.share.impl.utils.UrlUtils;

import java.util.ArrayList;

/**
 * Sends a share by ACTION_SEND (ACTION_SEND_MULTIPLE for several uris): to the given package, or
 * through the system chooser when there is none.
 */
public final class ShareIntentLauncher {
    private ShareIntentLauncher() {
    }

    /**
     * Opens the system chooser (the only caller passes SYSTEM). The content's local image or video
     * goes along; remote image and video urls are not sent, only the target link goes in the text.
     */
    public static boolean launch(Context context, ShareChannelType type, ShareContent content) {
        if (context == null || content == null) {
            return false;
        }
        ContentType contentType = content.getContentType();
        String videoUrl = content.getVideoUrl();
        // For ALL, a local videoUrl picks the video; an empty or remote one falls back to
        // imageUrl.
        boolean video = contentType == ContentType.VIDEO
                || (contentType == ContentType.ALL && !TextUtils.isEmpty(videoUrl) && !UrlUtils.isRemoteUrl(videoUrl));
        String media = video ? videoUrl : content.getImageUrl();
        ArrayList<Uri> uris = new ArrayList<>();
        // TEXT and H5 shares carry no stream even when a media path is set; the empty list then
        // makes send build a text/plain intent.
        if (contentType != ContentType.TEXT && contentType != ContentType.H5 && !TextUtils.isEmpty(media) && !UrlUtils.isRemoteUrl(media)) {
            uris.add(FileUtils.getUri(context, media, video));
        }
        return send(context, null, content, uris, video);
    }

    public static boolean launch(Activity activity, String targetPackage, ShareContent content, ArrayList<Uri> uris) {
        if (activity == null || content == null) {
            return false;
        }
        return send(activity, targetPackage, content, uris, content.getContentType() == ContentType.VIDEO);
    }

    private static boolean send(Context context, String targetPackage, ShareContent content, ArrayList<Uri> uris, boolean video) {
        Intent intent;
        if (uris == null || uris.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        } else if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).setType(video ? "video/*" : "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType(video ? "video/*" : "image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        if (!TextUtils.isEmpty(content.getTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        }
        // The link follows the text after one space: text T and link U give "T U". With no text
        // the link stands alone, and with neither, no EXTRA_TEXT is added.
        String text = content.getText() == null ? "" : content.getText();
        if (!TextUtils.isEmpty(content.getTargetUrl())) {
            text = TextUtils.isEmpty(text) ? content.getTargetUrl() : text + " " + content.getTargetUrl();
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Lets the receiving app open the content uris that FileUtils.getUri built through the
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!TextUtils.isEmpty(targetPackage)) {
            intent.setPackage(targetPackage);
        } else {
            // With no package, the system chooser wraps the intent and uses the content's title as
            // its heading.
            intent = Intent.createChooser(intent, content.getTitle());
        }
        // Starting an activity from a non-activity context, such as the app context, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any failure, such as no app handling the intent, is logged and returned as false instead
        // of being thrown.
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable throwable) {
            ShareLogger.e(throwable.toString());
            return false;
        }
    }
}
