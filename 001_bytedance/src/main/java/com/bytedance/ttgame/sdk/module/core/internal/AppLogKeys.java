/*
 * Groups constants for AppLog: integer tags for host pools and the string keys used for AppLog
 * parameters and event fields.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

public class AppLogKeys {
    /*
     * ############################
     * AppLog 地址池标识
     * ############################
     */
    public static final int CHINA_HOST_TAG = 0;
    /**
     * The three host tags are spaced ten apart: 0, 10 and 20.
     */
    public static final int SIG_HOST_TAG = 10;
    public static final int AMERICA_HOST_TAG = 20;

    /** AppLog **/
    public static final String SDK_VERSION = "sdk_version";
    public static final String AID = "aid";
    public static final String ADID = "adid";
    public static final String SDK_APP_ID = "sdk_app_id";
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * CoreInitializer.sendLog puts this key into event params whenever it adds the "mgame_"
     * prefix, with XUANWU on the CN flavor and XUANWU_OVERSEAS otherwise as the value.
     */
    public static final String PARAMS_FOR_SPECIAL = "params_for_special";
    public static final String XUANWU = "xuanwu";
    public static final String XUANWU_OVERSEAS = "xuanwu_overseas";
    /**
     * CoreInitializer reads this key with AppParamUtil, and a non-empty value both disables AppLog
     * encryption and enables event verification against that host.
     */
    public static final String KEY_EVENT_SEND_HOST = "event_send_host";
    public static final String IS_PAID = "is_paid";
    public static final String ADJUST_ID = "adjust_id";
    public static final String REAL_PACKAGE_NAME = "real_package_name";
    public static final String USER_IS_LOGIN = "user_is_login";
    public static final String BAN_ODIN = "ban_odin";

    /*
     * #############################
     * AppLog start
     * #############################
     */

    public static final String UNIQUE_ID = "unique_id";
    public static final String UNIQUE_ID_LAST = "unique_id_last";
    public static final String CHANNEL_OP = "channel_op";
    public static final String PATCH_VERSION = "gm_patch_version";
    public static final String GSDK_VERSION = "gsdk_version";
    public static final String APP_VERSION_MINOR = "app_version_minor";

    public static final String GSDK_ENVIRONMENT = "environment";
    public static final String IS_GUEST_ENTRANCE = "is_guest_entrance";

    /*
     * #############################
     * AppLog end
     * #############################
     */
}
