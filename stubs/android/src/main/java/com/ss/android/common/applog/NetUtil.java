package com.ss.android.common.applog;

import android.os.Build;
import android.text.TextUtils;

import com.ss.android.common.a_2;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

/** Stand-in for AppLog's network helper: the common request parameters. */
public final class NetUtil {
    private NetUtil() {
    }

    /**
     * Puts the app and device parameters (from the AppLog configuration once init ran) and the
     * device ids that are known; the caller always passes withDeviceIds true.
     */
    public static void putCommonParams(Map<String, String> params, boolean withDeviceIds) {
        TeaConfig config = AppLog.config();
        if (config != null) {
            a_2 app = config.appConfig;
            params.put("aid", String.valueOf(app.m()));
            put(params, "app_name", app.c());
            put(params, "channel", app.f());
            put(params, "version_name", app.d());
            params.put("version_code", String.valueOf(app.h()));
            params.put("update_version_code", String.valueOf(app.j()));
            params.put("manifest_version_code", String.valueOf(app.k()));
        }
        params.put("device_platform", "android");
        put(params, "os_version", Build.VERSION.RELEASE);
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        put(params, "device_type", Build.MODEL);
        put(params, "device_brand", Build.BRAND);
        params.put("language", Locale.getDefault().getLanguage());
        putDeviceIds(params, "iid");
    }

    /** Puts the device ids that are known, the install id under the given name. */
    static void putDeviceIds(Map<String, String> params, String installIdName) {
        TeaConfig config = AppLog.config();
        put(params, "device_id", AppLog.getServerDeviceId());
        put(params, installIdName, AppLog.getInstallId());
        put(params, "openudid", config == null ? null : config.appConfig.b());
        put(params, "clientudid", AppLog.clientUdid());
    }

    static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
