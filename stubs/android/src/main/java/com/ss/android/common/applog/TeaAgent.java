package com.ss.android.common.applog;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for AppLog's start and lifecycle entry: init, activity lifecycle, and the device ids
 * (the same ones {@link AppLog} hands out). See {@link AppLog} for the work done.
 */
public final class TeaAgent {
    private static final long WAIT_DEVICE_MS = 3000;

    private TeaAgent() {
    }

    /**
     * Loads the stored ids (telling the deviceregister listeners whether there were any), starts
     * a session and, when the config says so, registers the device in the background.
     */
    public static void init(TeaConfig config) {
        AppLog.init(config);
    }

    public static void onActivityCreate(Activity activity) {
        AppLog.onActivityCreate(activity.getClass().getName());
    }

    /** Starts a session unless one runs; a pause longer than the session interval ended it. */
    public static void onResume(Activity activity) {
        AppLog.onResume(System.currentTimeMillis());
    }

    /** Notes the pause time and sends what is queued. */
    public static void onPause(Activity activity) {
        AppLog.onPause(System.currentTimeMillis());
    }

    /** Ends the session and sends what is queued. */
    public static void onAppQuit() {
        AppLog.onAppQuit(System.currentTimeMillis());
    }

    /** The id the device register server issued, or "" before it answered. */
    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }

    public static void getSSIDs(Map<String, String> ssids) {
        AppLog.getSSIDs(ssids);
    }

    /** Blocks (up to 3 s) until the device has a server id. */
    public static void tryWaitDeviceInit() {
        AppLog.waitForDeviceId(WAIT_DEVICE_MS);
    }
}
