package com.bytedance.ug.sdk.share.impl.utils;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bytedance.ug.sdk.share.impl.core.ShareManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Share files: where they are kept, how they are fetched, and the uri other apps read them by.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public interface DownloadListener {
        /** Called on the main thread with the local path, or null when the download failed. */
        void onDone(String path);
    }

    /**
     * A uri other apps can read: a path with a scheme is parsed as it is; a file path goes through
     * the SDK's FileProvider from Android N on (file:// uris may not leave the app there).
     * Images and videos share the same provider, so isVideo changes nothing.
     */
    public static Uri getUri(Context context, String path, boolean isVideo) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context != null) {
            try {
                String authority = context.getPackageManager()
                        .getProviderInfo(new ComponentName(context, FileProvider.class), 0).authority;
                return FileProvider.getUriForFile(context, authority, file);
            } catch (Exception e) {
                ShareLogger.e("no provider uri for " + path + ": " + e);
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * The folder name under the cache. Null before ShareManager has a context.
     */
    public static File getDir(String name) {
        Context context = ShareManager.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Fetches url into dir on a background thread.
     */
    public static void download(final String url, final File dir, final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    if (dir == null) {
                        throw new IOException("no share context");
                    }
                    String name = Uri.parse(url).getLastPathSegment();
                    File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + (name == null ? "file" : name));
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    ShareLogger.e("download failed: " + url + ": " + e);
                }
                final String result = path;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDone(result);
                    }
                });
            }
        }, "share-download").start();
    }
}
