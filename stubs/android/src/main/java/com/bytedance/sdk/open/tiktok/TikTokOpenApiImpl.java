package com.bytedance.sdk.open.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.base.ImageObject;
import com.bytedance.sdk.open.tiktok.base.VideoObject;
import com.bytedance.sdk.open.tiktok.share.Share;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the TikTok open SDK (com.bytedance.sdk.open.tiktok): sends a share request to the installed TikTok app as an
 * ACTION_SEND (ACTION_SEND_MULTIPLE for several files) intent, with the hashtags as its text.
 */
class TikTokOpenApiImpl implements TikTokOpenApi {
    static final String[] PACKAGES = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};
    static final String EXTRA_CLIENT_KEY = "com.bytedance.sdk.open.tiktok.CLIENT_KEY";
    static final String EXTRA_STATE = "com.bytedance.sdk.open.tiktok.STATE";

    private final Activity activity;
    private final String clientKey;

    TikTokOpenApiImpl(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    private String installedPackage() {
        for (String name : PACKAGES) {
            try {
                activity.getPackageManager().getPackageInfo(name, 0);
                return name;
            } catch (PackageManager.NameNotFoundException ignored) {
                // try the next one
            }
        }
        return null;
    }

    @Override
    public boolean isAppSupportShare() {
        return installedPackage() != null;
    }

    @Override
    public boolean isShareSupportFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isAppSupportShare();
    }

    @Override
    public boolean share(Share.Request request) {
        String target = installedPackage();
        if (target == null || request == null || request.mMediaContent == null) {
            return false;
        }
        ArrayList<String> paths;
        String type;
        if (request.mMediaContent.mMediaObject instanceof VideoObject) {
            paths = ((VideoObject) request.mMediaContent.mMediaObject).mVideoPaths;
            type = "video/*";
        } else if (request.mMediaContent.mMediaObject instanceof ImageObject) {
            paths = ((ImageObject) request.mMediaContent.mMediaObject).mImagePaths;
            type = "image/*";
        } else {
            return false;
        }
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
        }
        // This stub shares through a plain ACTION_SEND intent to the TikTok package, with the
        // hashtags as EXTRA_TEXT. The TikTok open SDK works differently: it writes the request
        // into a bundle and starts TikTok's own share entry activity by its component name.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.setPackage(target);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        if (request.mHashTagList != null && !request.mHashTagList.isEmpty()) {
            StringBuilder text = new StringBuilder();
            for (String tag : request.mHashTagList) {
                text.append(text.length() == 0 ? "#" : " #").append(tag);
            }
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        intent.putExtra(EXTRA_CLIENT_KEY, clientKey);
        intent.putExtra(EXTRA_STATE, request.mState);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
