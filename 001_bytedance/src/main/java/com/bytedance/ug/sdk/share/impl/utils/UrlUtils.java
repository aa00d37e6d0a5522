/*
 * Tells whether a string is a remote http or https URL; null or empty input is never remote.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import android.text.TextUtils;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static boolean isRemoteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
