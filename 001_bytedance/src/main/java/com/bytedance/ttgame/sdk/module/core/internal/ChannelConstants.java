/*
 * Holds the gateway hosts and the two base URLs used for requests, and picks them by server
 * region. Both URLs start on the SIG hosts. setApiHosts replaces them when it gets a non-null
 * config and does nothing on null. getTokenHosts and getHostToPassport read the region from the
 * config held by SdkCoreData, so they need that config to be set before they are called.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import com.bytedance.ttgame.core.SdkConfig;

import timber.log.Timber;

public class ChannelConstants extends AppLogKeys {

    private static final String HOST_LOG_TAG = "gsdk_host";

    public static final String API_BSDK_HOST_AMERICA = "bsdk.us-gateway.example";
    public static final String API_BSDK_HOST_SIG = "bsdk.sg-gateway.example";
    public static final String API_GSDK_HOST_AMERICA = "gsdk.us-gateway.example";
    public static final String API_GSDK_HOST_SIG = "gsdk.sg-gateway.example";
    public static final String API_SANDBOX_GSDK_HOST_AMERICA = "gsdk-sandbox.us-gateway.example";
    public static final String API_SANDBOX_GSDK_HOST_SIG = "gsdk-sandbox.sg-gateway.example";

    /**
     * These two URLs are public and mutable. They keep the SIG default until setApiHosts
     * overwrites them, so anything that reads them before that call gets SIG.
     */
    public static String BSDK_SERVER_URL = "https://" + API_BSDK_HOST_SIG
            + "/";
    public static String GSDK_SERVER_URL = "https://" + API_GSDK_HOST_SIG
            + "/";

    public static final String CHANNEL_ID = "bsdkintl";

    public static void setApiHosts(SdkConfig sdkConfig) {
        if (sdkConfig == null) {
            return;
        }

        // Both branches get the GSDK host from resolveGsdkHost; only the BSDK host differs between
        // them.
        switch (sdkConfig.serverRegion) {
            case AMERICA_HOST_TAG:
                BSDK_SERVER_URL = buildHttpsUrl(API_BSDK_HOST_AMERICA);
                GSDK_SERVER_URL = buildHttpsUrl(resolveGsdkHost(sdkConfig));
                break;
            default:
                BSDK_SERVER_URL = buildHttpsUrl(API_BSDK_HOST_SIG);
                GSDK_SERVER_URL = buildHttpsUrl(resolveGsdkHost(sdkConfig));
                break;
        }

        Timber.tag(HOST_LOG_TAG).d("bsdk:" + BSDK_SERVER_URL);
        Timber.tag(HOST_LOG_TAG).d("gsdk:" + GSDK_SERVER_URL);
    }

    private static String resolveGsdkHost(SdkConfig sdkConfig) {
        // Sandbox is checked before region. For example, region AMERICA_HOST_TAG with mIsSandBox
        // true gives the US sandbox host, and any other region gives the SIG sandbox host.
        if (sdkConfig.mIsSandBox) {
            if (sdkConfig.serverRegion == AMERICA_HOST_TAG) {
                return API_SANDBOX_GSDK_HOST_AMERICA;
            }
            return API_SANDBOX_GSDK_HOST_SIG;
        }

        if (sdkConfig.serverRegion == AMERICA_HOST_TAG) {
            return API_GSDK_HOST_AMERICA;
        }
        return API_GSDK_HOST_SIG;
    }

    public static String getTokenHosts() {
        SdkConfig sdkConfig = SdkCoreData.getInstance().getConfig();
        // Returns the parent domain shared by the region's hosts, with no service label and no
        // scheme.
        switch (sdkConfig.serverRegion) {
            case AMERICA_HOST_TAG:
                return "us-gateway.example";
            default:
                return "sg-gateway.example";
        }
    }

    public static String getHostToPassport() {
        SdkConfig sdkConfig = SdkCoreData.getInstance().getConfig();
        switch (sdkConfig.serverRegion) {
            case AMERICA_HOST_TAG:
                return API_BSDK_HOST_AMERICA;
            default:
                return API_BSDK_HOST_SIG;
        }
    }

    private static String buildHttpsUrl(String host) {
        return "https://" + host + "/";
    }
}
