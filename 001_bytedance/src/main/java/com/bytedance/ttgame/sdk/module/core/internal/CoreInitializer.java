/*
 * Brings up the SDK core in stages: initBase stores the context and config and starts tracking
 * network state, initAppLog registers this object as an AppLog session hook and starts TeaAgent,
 * and initCallback completes the setup. initCallback does nothing until TeaAgent has a server
 * device id and a callback is given, so it may need to be called again. Once it completes it
 * starts monitors and the download module, reports the device id, and sends the launch event
 * through sendLog. The context, network flag and completion flag are static and so shared by every
 * instance.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.m;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.spi.SubModule;
import com.bytedance.ttgame.framework.module.spi.SubModuleName;
import com.bytedance.ttgame.framework.module.util.AppParamUtil;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.account.dao.SdkDatabaseManager;
import com.bytedance.ttgame.sdk.module.core.internal.alog.LogManager;
import com.bytedance.ttgame.sdk.module.core.internal.applog.AppLogHelper;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.network.RetrofitHttpClient;
import com.bytedance.ttgame.sdk.module.utils.NetworkStateMonitor;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.EventVerify;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.applog.UrlConfig;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CoreInitializer implements AppLog.ILogSessionHook {
    protected static final String LOG_TAG = "gsdk_init";
    ///////////////// 全局常量 /////////////////
    private static final String ENV_BOE = "boe";
    private static final String ENV_SANDBOX = "sandbox";
    private static final String ENV_ONLINE = "online";

    /**
     * Set only at the end of a completed initCallback; volatile so a write on one thread is seen
     * by later calls on others.
     */
    private static volatile boolean initialized = false;
    protected SdkConfig config;
    /**
     * Written by initBase and read by initCallback and isDebug, so initBase must come first for
     * those to see a context.
     */
    public static Context appContext;

    /**
     * Stays true until the listener registered in initBase first reports a state.
     */
    private static boolean networkAvailable = true;
    /**
     * Holds the last session value AppLog passed to onLogSessionBatchEvent and stays null until
     * the first batch.
     */
    private volatile String sessionValue;

    /**
     * A null context makes this a no-op, leaving appContext and config as they were; otherwise the
     * network listener keeps networkAvailable up to date.
     */
    protected void initBase(Context context, final SdkConfig config) {
        if (null == context) {
            return;
        }
        appContext = context;
        this.config = config;
        ChannelConstants.setApiHosts(config);

        SdkDatabaseManager.initContext(context.getApplicationContext());

        // 开启网络监听
        NetworkStateMonitor.getInstance().addListener(context,
            isAvailable -> networkAvailable = isAvailable);
    }

    /**
     * Reads flags from SdkCoreData's config, not this.config; boe wins when both boe and sandbox
     * are set, and online is the default.
     */
    public String getEnv() {
        String env = ENV_ONLINE;
        if (SdkCoreData.getInstance().getConfig().mIsBoe) {
            env = ENV_BOE;
        } else if (SdkCoreData.getInstance().getConfig().mIsSandBox) {
            env = ENV_SANDBOX;
        }

        return env;
    }
    /**
     * TeaAgent.init runs here, and initCallback returns early until TeaAgent.getServerDeviceId
     * gives a non-empty id.
     */
    protected void initAppLog(Context context, SdkConfig config, UrlConfig urlConfig) {

        //添加AppLog的SessionHook。
        AppLog.addSessionHook(this);

        //AppLog注入
        m.a(new RetrofitHttpClient());

        // Encryption is switched off whenever the event send host parameter is present, the same
        // test that enables event verification at the end of this method.
        TeaConfig teaConfig = TeaConfigBuilder.create(context, true, urlConfig, new AppLogConfigImpl(context, config))
        .setEncryptConfig(new AppLog.ILogEncryptConfig() {
            @Override
            public boolean getEncryptSwitch() {
                return !hasEventSendHost(context);
            }

            @Override
            public boolean getEventV3Switch() {
                return true;
            }

            @Override
            public boolean getRecoverySwitch() {
                return true;
            }
        })
        .setReleaseBuild("XXXX")
        .setAnonymous(true)
        .build();
        AppLog.mLaunchFrom = 1;
        AppLog.setFakePackage(config.packageName);

        setLocationInfo(context);
        TeaAgent.init(teaConfig);

        // 埋点校验
        EventVerify.inst().setEventVerifyUrl(AppParamUtil.getParam(AppLogKeys.KEY_EVENT_SEND_HOST, context, ""));
        // Verification is enabled only when the host read just above is non-empty.
        EventVerify.inst().setEnable(hasEventSendHost(context));
    }

    private void setLocationInfo(Context context) {
        AppLogHelper.setUserLocation(AppParamUtil.getParam("location_country", context),// 国家
                AppParamUtil.getParam("location_province", context),                     // 省份
                AppParamUtil.getParam("location_city", context),                         // 城市
                AppParamUtil.getParam("location_country_code", context));                // 国家代码
    }

    private boolean hasEventSendHost(Context context) {
        return !TextUtils.isEmpty(AppParamUtil.getParam(AppLogKeys.KEY_EVENT_SEND_HOST, context, ""));
    }

    public String getSessionValue() {
        return sessionValue;
    }

    @Override
    public void onLogSessionTerminate(long sessionId, String stopTime, JSONObject sessionDuration) {

    }

    @Override
    public void onLogSessionStart(long sessionId) {

    }

    /**
     * Only batch events update sessionValue; session start and terminate are ignored.
     */
    @Override
    public void onLogSessionBatchEvent(long sessionId, String sessionValue, JSONObject eventRequest) {
        this.sessionValue = sessionValue;
    }

    public void initCallback(ICallback<SdkEngineCallback> callback) {
        // Returns at once after a previous call has completed.
        if (initialized) {
            return;
        }
        String deviceId = TeaAgent.getServerDeviceId();
        // With no device id yet or no callback, nothing is set up and initialized stays false, so
        // a later call can finish the work.
        if (TextUtils.isEmpty(deviceId) || callback == null) {
            return;
        }
        SdkEngineCallback result = new SdkEngineCallback();
        result.did = TeaAgent.getServerDeviceId();
        result.code = 0;

        MonitorManager.INSTANCE.initMonitor(appContext, FlavorUtilKt.isI18nFlavor());
        SdkMonitorManager.INSTANCE.initMonitor(appContext, TeaAgent.getServerDeviceId(), config, null);

        SubModule download = ModuleManager.INSTANCE.getSubModuleByName(SubModuleName.DOWNLOAD);
        if (null != download) {
            //启动下载模块
            download.start();
        }

        // The caller gets the result before the CN-only log manager and initializer start and
        // before the launch event is sent.
        callback.onSuccess(result);
        if (FlavorUtilKt.isCnFlavor()) {
            LogManager.INSTANCE.init(appContext);
        }
        initialized = true;
        Timber.tag(LOG_TAG).d("基础服务初始化成功, did is = " + TeaAgent.getServerDeviceId(), new Object[0]);

        if (FlavorUtilKt.isCnFlavor()) {
            com.bytedance.ttgame.sdk.module.cn.CnInitializer.getInstance().init();
        }

        // Goes through sendLog, so the event is sent as "mgame_launch" with params_for_special
        // added.
        sendLaunchEvent();
    }

    public void sendLog(String event, JSONObject params) {
        sendLog(true, event, params);
    }

    /**
     * When special is true and event is non-empty without the "mgame_" prefix, the prefix is added
     * and, if params is not null, params_for_special is put in it; for example "launch" becomes
     * "mgame_launch". Prefixed, empty or non-special events pass through unchanged.
     */
    public void sendLog(boolean special, String event, JSONObject params) {
        if (special && !TextUtils.isEmpty(event)) {
            // CN出海埋点区分
            if (!event.startsWith("mgame_")) {
                event = "mgame_" + event;
                if (params != null) {
                    try {
                        params.put(AppLogKeys.PARAMS_FOR_SPECIAL, FlavorUtilKt.isCnFlavor() ? AppLogKeys.XUANWU : AppLogKeys.XUANWU_OVERSEAS);
                    } catch (JSONException e) {
                        Timber.tag("mgame_event").e(e.getLocalizedMessage(), new Object[0]);
                    }
                }
            }
        }

        AppLogNewUtils.onEventV3(event, params);
    }


    /**
     * Gives the latest listener report, or true before the first report or when initBase never
     * ran.
     */
    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }


    /**
     * True when config.mIsDebug is set or the debug_flag_open preference is true; any exception
     * while reading counts as false.
     */
    public boolean isDebug() {
        try {
            return (config != null && config.mIsDebug) || (appContext != null && appContext.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE).getBoolean("debug_flag_open", false));
        } catch (Exception ignored) {

        }
        return false;
    }
    private void sendLaunchEvent() {
        JSONObject launchParams = new JSONObject();
        try {
            launchParams.put("growth_deepevent", "1");
            // An empty login id is sent as "____" so the field is never empty.
            launchParams.put("login_id", GameSdkConfig.getLoginId().length() > 0 ? GameSdkConfig.getLoginId() : "____");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Timber.tag("AppLog").d("send mgame_launch event, params: %s", launchParams);
        sendLog("launch", launchParams);
    }
}
