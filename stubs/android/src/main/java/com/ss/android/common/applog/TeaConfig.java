package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.a_2;

/** Stand-in for AppLog's start configuration, built by {@link TeaConfigBuilder}. */
public final class TeaConfig {
    final Context context;
    final boolean autoActive;
    final UrlConfig urlConfig;
    final a_2 appConfig;
    AppLog.ILogEncryptConfig encryptConfig;
    String releaseBuild;
    boolean anonymous;

    TeaConfig(Context context, boolean autoActive, UrlConfig urlConfig, a_2 appConfig) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.autoActive = autoActive;
        this.urlConfig = urlConfig;
        this.appConfig = appConfig;
    }
}
