/*
 * Fills an SdkConfig from fixed values and the package name, starts the SDK core when the
 * application is created, and hands the core's answer to RunExample through a static field.
 */
package example;

import android.app.Application;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ug.sdk.share.impl.core.ShareManager;

/** The host game's part: build the config, start the SDK, then the share SDK. */
public class ExampleApplication extends Application {
    /**
     * This stays null until the start callback runs, and RunExample.runHostApp polls it until
     * then; volatile makes the callback's write visible to the polling thread.
     */
    static volatile SdkEngineCallback result;

    @Override
    public void onCreate() {
        super.onCreate();
        SdkConfig config = new SdkConfig();
        config.appId = "1128";
        config.appName = "Example Game";
        config.packageName = getPackageName();
        config.channel = "example_store";
        config.serverRegion = 10;
        SdkCoreData.getInstance().init(this, config, callback -> {
            result = callback;
            System.out.println("[host] SDK started: did=" + callback.did + " code=" + callback.code);
        });
        // This runs as soon as init returns, whether or not the callback has run yet.
        ShareManager.getInstance().init(this);
    }
}
