/*
 * Singleton that starts the SDK core. init calls initBase, registers a device-registration
 * listener, and then sets up networking, the app-log service, a config update and an activity
 * tracker, in that order. Other classes reach the config and app context through getInstance, so
 * they depend on init having run first.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.applog.IAppLogService;
import com.bytedance.ttgame.framework.module.applog.AppLogServiceRegistry;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.util.SdkConfigUtil;
import com.bytedance.ttgame.sdk.module.core.internal.applog.AppLogServiceImpl;
import com.bytedance.ttgame.sdk.module.core.internal.network.NetworkInitializer;
import com.bytedance.ttgame.sdk.module.core.internal.network.impl.DefaultNetworkHandler;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.UrlConfig;
import com.ss.android.deviceregister.g;

public class SdkCoreData extends CoreInitializer {

    /**
     * Created when the class loads and never reassigned, so getInstance never returns null.
     */
    private static SdkCoreData instance = new SdkCoreData();
    /**
     * Static, so the listener stays referenced after init returns; a second init replaces it.
     */
    private static g.a_2 deviceRegistrationListener;

    private SdkCoreData() {

    }

    public static SdkCoreData getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * SDK初始化
     *
     * @param application 全局上下文
     * @param config      SDK配置
     * @param callback    初始化回调
     */
    public void init(Context application, SdkConfig config, ICallback<SdkEngineCallback> callback) {
        super.initBase(application, config);

        // Each callback moves to the main thread and calls initCallback only on a useful outcome:
        // a non-empty device id, a fully successful remote config update, or a local load. Any one
        // of the three can therefore deliver the init result.
        deviceRegistrationListener = new g.a_2() {
            @Override
            public void onDeviceRegistrationInfoChanged(String deviceId, String installId) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (!TextUtils.isEmpty(deviceId)) {
                        initCallback(callback);
                    }
                });
            }

            @Override
            public void onRemoteConfigUpdate(boolean allSucc, boolean fromCache) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (allSucc) {
                        initCallback(callback);
                    }
                });
            }

            @Override
            public void onDidLoadLocally(boolean didLoadedLocally) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (didLoadedLocally) {
                        initCallback(callback);
                    }
                });
            }
        };
        g.a(deviceRegistrationListener);

        //init network
        NetworkInitializer.init((Application) application.getApplicationContext(), new DefaultNetworkHandler());

        // The service is registered before initAppLog runs. The app-log region comes from
        // I18nUtils.isAmerica, not from config.serverRegion.
        AppLogServiceRegistry.getInstance().register(IAppLogService.class, new AppLogServiceImpl());
        initAppLog(application, config, I18nUtils.isAmerica() ? UrlConfig.AMERICA : UrlConfig.SIG_ALIYUN);

        //update config
        SdkConfigUtil.configUpdater.update(config, callback, false);

        //init activity tracker
        ((Application)application.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }

    public SdkConfig getConfig() {
        return config;
    }

    /**
     * Replaces the config that ChannelConstants' host getters read. setApiHosts is not rerun here,
     * so the base URLs keep their earlier region.
     */
    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }
}
