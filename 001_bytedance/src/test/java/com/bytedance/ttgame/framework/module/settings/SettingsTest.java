/*
 * Checks that starting the SDK fetches settings from the local recording server, stores them, and
 * serves them through both SettingsManager and SettingsHelper. It also checks that a failed
 * refresh keeps what was stored. setUp starts the server, redirects the network layer to it, and
 * builds an SdkConfig with app id, channel and server region 10. startAndAwaitSettings registers
 * an update listener before SdkCoreData.init, so the fetch made at start is heard. Stored values
 * are read back through a new SettingsClient.
 */
package com.bytedance.ttgame.framework.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.news.common.settings.SettingsClient;
import com.bytedance.news.common.settings.b.h;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.SdkConfigUtil;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Settings requests are picked out of the server's log by this path.
     */
    private static final String PATH = "/service/settings/v3/";

    private SdkServer server;
    private Application app;
    private SdkConfig config;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start(0);
        server.setQuiet(true);
        System.setProperty("ttnet.redirect", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        config = new SdkConfig();
        config.appId = "1807";
        config.channel = "GooglePlay";
        config.serverRegion = 10;
    }

    @After
    public void tearDown() {
        System.clearProperty("ttnet.redirect");
        server.stop();
    }

    /** Starts the SDK and waits until the settings fetched at start reach the listener. */
    private JSONObject startAndAwaitSettings() throws Exception {
        // The listener is added before init, so the update from the start-time fetch cannot be
        // missed. The wait gives up after 20 seconds and fails the assert.
        CountDownLatch heard = new CountDownLatch(1);
        AtomicReference<JSONObject> update = new AtomicReference<>();
        SettingsHelper.getInstance(app).fetch().addUpdateListener(settings -> {
            update.set(settings);
            heard.countDown();
        });
        SdkCoreData.getInstance().init(app, config, result -> { });
        assertTrue("settings fetched at start", heard.await(20, TimeUnit.SECONDS));
        return update.get();
    }

    @Test
    public void startFetchesStoresAndServesSdkAndAppSettings() throws Exception {
        // Before start, monitor_domain_switch is either absent or true. The server's settings
        // later turn it false.
        assertTrue(SettingsManager.getInstance(app).fetchSettings().getSettingsJson()
                .optBoolean("monitor_domain_switch", true));

        JSONObject heard = startAndAwaitSettings();

        // the listener and both names serve the server's SDK settings
        assertFalse(heard.getBoolean("monitor_domain_switch"));
        assertFalse(SettingsManager.getInstance(app).fetchSettings().getSettingsJson().getBoolean("monitor_domain_switch"));
        assertFalse(SettingsHelper.getInstance(app).fetch().getSettingsJson().getBoolean("monitor_domain_switch"));

        // requested with common and custom parameters, caller_name=gsdk only in SDK mode
        List<SdkServer.Request> requests = server.received(PATH);
        SdkServer.Request sdk = null;
        SdkServer.Request appRequest = null;
        // The SDK's request carries caller_name=gsdk and the app's does not. If either request is
        // missing, its variable stays null and the loop below fails.
        for (SdkServer.Request request : requests) {
            if (request.query.contains("caller_name=gsdk")) {
                sdk = request;
            } else {
                appRequest = request;
            }
        }
        for (SdkServer.Request request : new SdkServer.Request[]{sdk, appRequest}) {
            // Every settings request, SDK or app, must carry the SDK version, the config's region
            // 10 and the platform.
            assertTrue(request.query, request.query.contains("sdk_version=2.10.0-dev12"));
            assertTrue(request.query, request.query.contains("server_region=10"));
            assertTrue(request.query, request.query.contains("device_platform=android"));
        }

        // stored under gsdk_settings_SDK / _APP, whole numbers kept, with the implementation's version and token
        SettingsClient library = new SettingsClient(app, null);
        // JSONObject.get must return an Integer here; a stored 3600.0 would make assertEquals
        // fail.
        JSONObject sdkSettings = new JSONObject(library.obtain(SDKSettings.class).getValue());
        assertEquals(3600, sdkSettings.get("fetch_interval_seconds"));
        JSONObject appSettings = new JSONObject(library.obtain(APPSettings.class).getValue());
        assertEquals(1800, appSettings.get("fetch_interval_seconds"));
        // The app settings hold only app keys; the SDK's monitor_domain_switch is not copied into
        // them.
        assertFalse(appSettings.has("monitor_domain_switch"));
        h localStore = h.a(app);
        String sdkKey = "Gsdk_settings_com.bytedance.ttgame.framework.module.settings.SDKSettings";
        assertEquals(-704116510, localStore.c(sdkKey));
        assertFalse("token taken", localStore.c(sdkKey, "gsdk_settings_SDK"));
    }

    @Test
    public void failedRequestLeavesStoredSettings() throws Exception {
        // A first fetch stores settings, so there is something for the failed refresh to keep.
        startAndAwaitSettings();
        String stored = new SettingsClient(app, null).obtain(SDKSettings.class).getValue();
        AtomicReference<JSONObject> update = new AtomicReference<>();
        SettingsManager.getInstance(app).addSettingsListener(update::set);
        // With the server stopped, the next settings request fails.
        server.stop();

        // The forced update runs with no server. The listener must hear nothing, and both the
        // stored SDK value and the served switch stay as they were.
        SdkConfigUtil.configUpdater.update(config, null, true);

        assertNull("no update heard", update.get());
        assertEquals(stored, new SettingsClient(app, null).obtain(SDKSettings.class).getValue());
        assertFalse(SettingsManager.getInstance(app).fetchSettings().getSettingsJson().getBoolean("monitor_domain_switch"));
        // A new server is started so that tearDown stops a running one.
        server = SdkServer.start(0);
    }
}
