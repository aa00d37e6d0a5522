package com.bytedance.ttnet.b;

/**
 * Stand-in for the Cronet depend: what the host process answers the Cronet stack (identity, app
 * info, the BOE bypass list) and where it sends its monitor events. Registered through
 * {@code org.chromium.c} and {@code org.chromium.d}.
 */
public abstract class a_2 {
    /** A monitor event; json is a JSON object string. */
    public abstract void sendAppMonitorEvent(String json, String logType);

    /** {"bypass_boe_host_list":[...]}: hosts that skip the BOE environment. */
    public abstract String getBypassBOEJSON();

    public abstract boolean loggerDebug();

    public abstract String getIId();

    public abstract String getDeviceId();

    public abstract String getUserId();

    public abstract String getAppId();

    public abstract String getAppName();

    public abstract String getChannel();

    public abstract String getVersionCode();

    public abstract String getVersionName();

    public abstract String getUpdateVersionCode();

    public abstract String getManifestVersionCode();

    public abstract String getOpenUdid();

    public abstract String getSdkAppId();

    public abstract String getSdkVersion();
}
