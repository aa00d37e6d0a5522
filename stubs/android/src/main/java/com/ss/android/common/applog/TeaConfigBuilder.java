package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.a_2;

/** Stand-in for AppLog's configuration builder. */
public final class TeaConfigBuilder {
    private final TeaConfig config;

    private TeaConfigBuilder(TeaConfig config) {
        this.config = config;
    }

    /**
     * @param autoActive when true, {@link TeaAgent#init} registers the device at once
     */
    public static TeaConfigBuilder create(Context context, boolean autoActive, UrlConfig urlConfig, a_2 appConfig) {
        return new TeaConfigBuilder(new TeaConfig(context, autoActive, urlConfig, appConfig));
    }

    public TeaConfigBuilder setEncryptConfig(AppLog.ILogEncryptConfig encryptConfig) {
        config.encryptConfig = encryptConfig;
        return this;
    }

    /** Sent in the request header as release_build. */
    public TeaConfigBuilder setReleaseBuild(String releaseBuild) {
        config.releaseBuild = releaseBuild;
        return this;
    }

    /** Sent in the request header as anonymous. */
    public TeaConfigBuilder setAnonymous(boolean anonymous) {
        config.anonymous = anonymous;
        return this;
    }

    public TeaConfig build() {
        return config;
    }
}
