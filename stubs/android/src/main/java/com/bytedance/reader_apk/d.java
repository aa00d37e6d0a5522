package com.bytedance.reader_apk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Stand-in for the APK channel reader: the channel is the text of the installed APK's zip
 * comment (written at packaging time). Null when the APK has none or cannot be read.
 */
public final class d {
    private static volatile String cachedPath;
    private static volatile String cachedChannel;

    private d() {
    }

    public static String a(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return null;
        }
        String path = context.getApplicationInfo().sourceDir;
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        if (!path.equals(cachedPath)) {
            String channel = null;
            try (ZipFile apk = new ZipFile(path)) {
                String comment = apk.getComment();
                channel = TextUtils.isEmpty(comment) ? null : comment.trim();
            } catch (Exception ignored) {
                // not a readable zip: no channel
            }
            cachedChannel = channel;
            cachedPath = path;
        }
        return cachedChannel;
    }
}
