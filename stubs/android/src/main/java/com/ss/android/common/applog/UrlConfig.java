package com.ss.android.common.applog;

/**
 * Stand-in for AppLog's server address set: the device register and event log URLs of one
 * region. Requests go through the installed HTTP client, which may redirect them (ttnet.redirect).
 */
public final class UrlConfig {
    public static final UrlConfig AMERICA = new UrlConfig("https://log.us-applog.example");
    public static final UrlConfig SIG_ALIYUN = new UrlConfig("https://log.sg-applog.example");

    private final String host;

    private UrlConfig(String host) {
        this.host = host;
    }

    String registerUrl() {
        return host + "/service/2/device_register/";
    }

    String eventUrl() {
        return host + "/service/2/app_log/";
    }
}
