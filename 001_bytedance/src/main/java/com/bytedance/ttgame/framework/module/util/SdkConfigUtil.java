package com.bytedance.ttgame.framework.module.util;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.settings.SettingsManager;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.HashMap;

/**
 * Refreshes the SDK's cloud config, its remote settings, at start.
 */
public final class SdkConfigUtil {

    public static final ConfigUpdater configUpdater = new ConfigUpdater();

    private SdkConfigUtil() {
    }

    public static final class ConfigUpdater {
        /**
         * Fetches the SDK and the app settings (SettingsManager) with the SDK version and server
         * region as custom parameters, on a background thread unless blocking. The callback is
         * not called here: the device registration answers it.
         */
        public void update(SdkConfig config, ICallback<SdkEngineCallback> callback, boolean blocking) {
            Context context = SdkCoreData.getInstance().getAppContext();
            HashMap<String, Object> customParams = new HashMap<>();
            customParams.put("sdk_version", GameSdkConfig.SDK_VERSION);
            customParams.put("server_region", config.serverRegion);
            Runnable fetch = () -> SettingsManager.getInstance(context).update(customParams);
            if (blocking) {
                fetch.run();
            } else {
                AppExecutors.getInstance().networkIO().execute(fetch);
            }
        }
    }
}
