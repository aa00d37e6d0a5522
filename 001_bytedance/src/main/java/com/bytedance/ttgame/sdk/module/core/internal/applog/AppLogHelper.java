/*
 * Builds the custom header Bundle handed to AppLog.setCustomerHeader and resolves the channel
 * string. buildCustomerHeader makes a fresh Bundle from SDK config, login state and the app
 * context on each call. setUserLocation adds country, province and city, pushes the result to
 * AppLog and keeps it in the static customerHeader. refreshCustomerHeader rebuilds the header and
 * copies those three location keys over from that stored copy. An id is fetched reflectively
 * through getAdid on an optional service interface, which the static initializer resolves once.
 */
package com.bytedance.ttgame.sdk.module.core.internal.applog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.utils.AppUtils;
import com.ss.android.common.applog.AppLog;

import java.lang.reflect.Method;

import timber.log.Timber;

public class AppLogHelper {
    /**
     * Both stay null when the interface or its method cannot be found, and getAdid checks
     * getAdidMethod for that case.
     */
    private static Method getAdidMethod;
    private static Class adjustServiceClass;

    static {

        // The Adjust module may be absent, so it is looked up by reflection
        try {
            // A missing class or method is caught below and only logged, so loading AppLogHelper
            // does not fail because of it.
            adjustServiceClass = Class
                    .forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");

            getAdidMethod = adjustServiceClass.getDeclaredMethod("getAdid");
        } catch (Exception e) {
            Timber.tag("gsdk_adjust").e("IAdjustService do not found");
        }
    }

    /**
     * Returns null when reflection found nothing, or when resolving the service or invoking the
     * method throws. Otherwise it invokes getAdid on the instance ModuleManager returns for the
     * interface and casts the result to String.
     */
    public static String getAdid() {

        try {
            if (getAdidMethod == null) {
                return null;
            }

            return (String) getAdidMethod.invoke(ModuleManager.INSTANCE.getService((adjustServiceClass)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Rebuilds the header from current SDK state and sends it to AppLog. customerHeader itself is
     * not replaced here, so it keeps the Bundle from the last setUserLocation call. Before any
     * such call it is empty and no location keys are copied.
     */
    public static void refreshCustomerHeader() {
        Bundle header = buildCustomerHeader();
        // AppLog replaces the whole header, so the location that setUserLocation added is kept.
        for (String key : new String[]{"country", "province", "city"}) {
            if (customerHeader.containsKey(key)) {
                header.putString(key, customerHeader.getString(key));
            }
        }
        AppLog.setCustomerHeader(header);
    }

    /**
     * The CN flavor stores the country name as given. Other flavors store the lowercased
     * countryCode, e.g. "US" becomes "us", and a null code becomes "". The Bundle is stored in
     * customerHeader after AppLog receives it, so later refreshCustomerHeader calls can copy the
     * three location keys back.
     */
    public static void setUserLocation(String country, String province, String city,
                                       String countryCode) {
        Bundle header = buildCustomerHeader();
        if (FlavorUtilKt.isCnFlavor()) {
            header.putString("country", country);
        } else {
            header.putString("country", countryCode != null ? countryCode.toLowerCase() : "");
        }
        header.putString("province", province);
        header.putString("city", city);
        AppLog.setCustomerHeader(header);
        customerHeader = header;
    }

    /**
     * Returns "" if either argument is null. Otherwise it returns the first non-empty value of:
     * the channel AppLogContext reports for the context, sdkConfig.channel_data, then
     * sdkConfig.channel. When all are empty, the default is "bsdk" in the first branch and
     * "GooglePlay" in the second.
     */
    public static String getChannel(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null) {
            return "";
        }

        if (null != "i18n" && "i18n".startsWith("cn")) {
            String channel = AppLogContext.getInstance().getPangoLinkChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            } else if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
                return sdkConfig.channel_data;
            } else {
                return StringUtil.isNullOrEmpty(sdkConfig.channel) ? "bsdk"
                        : sdkConfig.channel;
            }
        } else {
            String channel = AppLogContext.getInstance().getPangoLinkChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            } else if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
                return sdkConfig.channel_data;
            } else {
                return StringUtil.isNullOrEmpty(sdkConfig.channel) ? "GooglePlay"
                        : sdkConfig.channel;
            }
        }
    }

    /**
     * Holds the header from the last setUserLocation call. getCustomerHeader returns this same
     * Bundle object, so a caller that modifies it changes the stored header.
     */
    private static Bundle customerHeader = new Bundle();

    public static Bundle getCustomerHeader() {
        return customerHeader;
    }

    public static final String ENV_ONLINE = "online";
    public static final String ENV_SANDBOX = "sandbox";
    public static final String ENV_BOE = "boe";

    /**
     * A null config yields online. Sandbox is checked before BOE, so a config with both flags set
     * reports sandbox.
     */
    private static String getEnvironment() {
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        if (config == null) {
            return ENV_ONLINE;
        }

        if (SdkCoreData.getInstance().getConfig().mIsSandBox) {
            return ENV_SANDBOX;
        } else if (SdkCoreData.getInstance().getConfig().mIsBoe) {
            return ENV_BOE;
        } else {
            return ENV_ONLINE;
        }

    }

    /**
     * Builds a new Bundle on every call and never reads customerHeader, so location keys are
     * present only when the caller adds them.
     */
    private static Bundle buildCustomerHeader() {
        // Side effect: a nonzero user id is also pushed to AppLog. Zero is treated as no user and
        // leaves AppLog's id untouched.
        if (GameSdkConfig. getsUserId() != 0) {
            AppLog.setUserId(GameSdkConfig. getsUserId());
        }

        Bundle header = new Bundle();
        String adidStr = getAdid();
        // The reflective id wins. When it is null or empty, the id stored in GameSdkConfig is used
        // instead.
        header.putString("adjust_id", StringUtil.isNullOrEmpty(adidStr) ? GameSdkConfig.getAdid() : adidStr);
        if (null != SdkCoreData.getInstance().getAppContext()) {
            header.putString("real_package_name", SdkCoreData.getInstance().getAppContext().getPackageName());
        }
        // 1 once a unique id is present, 0 when it is null or empty.
        header.putInt("user_is_login",
                TextUtils.isEmpty(GameSdkConfig.getUniqueId()) ? 0 : 1);

        header.putInt("ban_odin", 1);

        header.putString("unique_id", GameSdkConfig.getsUniqueIdLast());
        header.putString("gm_patch_version", GameSdkConfig.getGMPatchVersion());


        // channel_op is left out entirely, rather than set to null, while no config is loaded.
        if (SdkCoreData.getInstance().getConfig() != null) {
            header.putString("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
        }

        header.putString("gsdk_version", FlavorUtilKt.isCnFlavor() ? GameSdkConfig.SDK_VERSION : GameSdkConfig.GLOBAL_SDK_VERSION);

        header.putString("environment", getEnvironment());

        header.putString("app_version_minor", AppUtils.getVersionName(SdkCoreData.getInstance().getAppContext()));

        return header;
    }

}
