/*
 * One process-wide instance holds the settings the host writes through setters and share code
 * reads back. Per-channel title and icon maps fall back to "" and 0. init registers lifecycle
 * callbacks on the Application, unless that same Application was the last one registered. The
 * callbacks keep a weak reference to the latest created or resumed activity and clear it when that
 * activity is destroyed. loadImage joins FileUtils.download to bitmap decoding for the caller's
 * image callback.
 */
package com.bytedance.ug.sdk.share.impl.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.bytedance.ug.sdk.share.api.callback.ShareImageCallback;
import com.bytedance.ug.sdk.share.api.model.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.utils.FileUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's settings for sharing (TikTok client key, channel titles and icons, token button
 * colours) and the activity on top, which ShareManager.init starts tracking.
 */
public final class ShareConfigManager {
    private static final ShareConfigManager INSTANCE = new ShareConfigManager();

    /**
     * Concurrent maps, so setters and getters may run on different threads. They reject null keys
     * and values, so setting a title for a null type, or a null title, throws.
     */
    private final Map<ShareChannelType, String> channelTitles = new ConcurrentHashMap<>();
    private final Map<ShareChannelType, Integer> channelIcons = new ConcurrentHashMap<>();
    private volatile String tikTokClientKey;
    /**
     * Colours are ARGB ints; both defaults have a full 0xFF alpha, so they are opaque.
     */
    private volatile int buttonColor = 0xFFFE2C55;
    private volatile int buttonTextColor = 0xFFFFFFFF;
    /**
     * Weak, so a tracked activity can still be collected; getTopActivity may return null at any
     * time.
     */
    private volatile WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * Written and read only inside the synchronized init, to skip registering again for the same
     * Application.
     */
    private Application trackedApplication;

    private ShareConfigManager() {
    }

    public static ShareConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Only an Application can take lifecycle callbacks. A repeat call with the same one
        // returns here so the callbacks are not added twice; a different Application registers
        // again.
        if (!(context instanceof Application) || context == trackedApplication) {
            return;
        }
        trackedApplication = (Application) context;
        trackedApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on create as well as on resume, so a new activity counts as top even before
                // it resumes.
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the tracked one; destroying any other
                // activity leaves the reference alone.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    public String getTikTokClientKey() {
        return tikTokClientKey;
    }

    public void setTikTokClientKey(String clientKey) {
        this.tikTokClientKey = clientKey;
    }

    /** The host's title for the channel, or "" when it set none. */
    public String getChannelTitle(ShareChannelType type) {
        String title = type == null ? null : channelTitles.get(type);
        return title == null ? "" : title;
    }

    public void setChannelTitle(ShareChannelType type, String title) {
        channelTitles.put(type, title);
    }

    /** The host's icon for the channel, or 0 when it set none. */
    public int getChannelIcon(ShareChannelType type) {
        Integer icon = type == null ? null : channelIcons.get(type);
        return icon == null ? 0 : icon;
    }

    public void setChannelIcon(ShareChannelType type, int iconRes) {
        channelIcons.put(type, iconRes);
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int color) {
        this.buttonColor = color;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int color) {
        this.buttonTextColor = color;
    }

    /**
     * Downloads the image at url into the cache and decodes it; the callback runs on the main
     * thread.
     */
    public void loadImage(final String url, final ShareImageCallback callback) {
        // getDir returns null before ShareManager.init. The download then fails, path is null, and
        // the callback gets onFailure.
        FileUtils.download(url, FileUtils.getDir("share_image"), new FileUtils.DownloadListener() {
            @Override
            public void onDone(String path) {
                // Decoding runs on the main thread after the download posts back. A file that does
                // not decode gives null and counts as a failure.
                Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    callback.onSuccess(bitmap);
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
