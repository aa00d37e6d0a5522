package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bytedance.ug.sdk.share.impl.core.ShareManager;

public final class ShareAppUtils {
    private ShareAppUtils() {
    }

    /**
     * A uri for a local file path or a uri string (see FileUtils.getUri).
     */
    public static Uri parseUri(String path) {
        return FileUtils.getUri(ShareManager.getInstance().getContext(), path, false);
    }

    public static boolean canUseFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * The provider uri of the file at path, readable by packageName.
     */
    public static String getFileProviderUri(Context context, String packageName, String path) {
        Uri uri = FileUtils.getUri(context, path, true);
        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    /**
     * The package to open; never null, as the package manager takes no null.
     */
    public static String getPackageName(String packageName) {
        return packageName == null ? "" : packageName;
    }
}
