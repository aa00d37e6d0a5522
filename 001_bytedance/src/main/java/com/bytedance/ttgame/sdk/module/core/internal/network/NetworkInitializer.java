/*
 * Brings up the network stack and keeps the Application for later lookups. init must run first. It
 * records the Application and, when TTNetInit has no depend set yet, registers IRetrofitService,
 * installs TTNetDependImpl and CronetDependAdapter, then starts TTNet. getApplication, which those
 * adapters use, throws until init has stored an Application.
 */
package com.bytedance.ttgame.sdk.module.core.internal.network;

import android.app.Application;

import com.bytedance.frameworks.baselib.network.http.e_2;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.ttnet.RetrofitServiceImpl;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.network.hook.TTNetInitHook;
import com.bytedance.ttgame.sdk.module.utils.AppUtils;
import com.bytedance.ttnet.TTNetInit;

public class NetworkInitializer {

    private static Application application;

    public static void init(Application app, e_2.b_2<com.bytedance.ttnet.http.b_2> processCallback) {

        if (app == null) {
            throw new RuntimeException("parameters of application should not be null ");
        }

        // Stored before the guard, so getApplication works even when the rest of setup is skipped.
        application = app;

        boolean initialize = true;

        try {
            // An existing depend means setup already ran. A Throwable from this check is ignored
            // and setup proceeds.
            if (TTNetInit.getTTNetDepend() != null) {
                initialize = false;
            }
        } catch (Throwable ignored) {
        }

        if (initialize) {
            // Requires the SDK config to be loaded, since its fields are read directly.
            // IRetrofitService is registered first because RetrofitHttpClient and TTNetDependImpl
            // look it up.
            SdkConfig config = SdkCoreData.getInstance().getConfig();
            ModuleManager.INSTANCE.registerService(IRetrofitService.class, new RetrofitServiceImpl(config.packageName,
                    AppUtils.getVersionName(app), config.mIsBoe, GameSdkConfig.boeHeader));
            TTNetInit.setTTNetDepend(new TTNetDependImpl());
            CronetDependAdapter.initCronet();
            TTNetInit.setEnv(TTNetInit.a_2.DEBUG);

            com.bytedance.ttnet.debug.b_2.b(app.getApplicationContext(), true);
            TTNetInit.tryInitTTNet(app.getApplicationContext(), app, processCallback, new TTNetInitHook(app), null, true);
            com.bytedance.ttnet.a.a_2.a(app).e(true);
        }

    }

    public static Application getApplication() {
        checkInitialized();
        return application;
    }

    private static void checkInitialized() {
        if (application == null) {
            throw new RuntimeException("had you called init（）");
        }
    }
}
