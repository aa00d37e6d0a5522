/*
 * Starts the SDK once in the process against StartSupport's local server and checks what the start
 * does. The result callback fires once, with the registered device id and code 0, and a callback
 * added afterwards is not called. The registered download submodule starts once, monitor settings
 * are fetched for both the game's aid and the monitor's, and mgame_launch reaches the event log.
 * Finally the network callbacks registered by the start are driven to show that CoreInitializer's
 * availability flag follows them.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import static com.bytedance.ttgame.sdk.module.core.internal.StartSupport.await;
import static com.bytedance.ttgame.sdk.module.core.internal.StartSupport.awaitEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.spi.SubModuleName;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import sdkserver.SdkServer;

/** The host's one start in this process. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void startRegistersTheDeviceCallsBackOnceStartsTheRestAndSendsLaunch() throws Exception {
        SdkServer server = StartSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger downloadStarts = new AtomicInteger();
        // The lambda counts starts of the download submodule; exactly one is expected.
        ModuleManager.INSTANCE.registerSubModule(SubModuleName.DOWNLOAD, downloadStarts::incrementAndGet);
        SdkConfig config = new SdkConfig();
        config.appId = "1128";
        config.channel = "store";
        config.serverRegion = 20;
        List<SdkEngineCallback> results = new CopyOnWriteArrayList<>();

        SdkCoreData.getInstance().init(app, config, results::add);
        // await idles the main looper between checks, so callbacks posted there can run.
        await("the callback", () -> !results.isEmpty());
        // results must still hold one entry afterwards, so this late registration adds no second
        // call.
        SdkCoreData.getInstance().initCallback(results::add);

        assertEquals(1, results.size());
        // serverIds re-sends the last registration, and the server answers a known device with the
        // same ids, so the callback's did must be the device id the start registered.
        assertEquals(StartSupport.serverIds().getString("device_id"), results.get(0).did);
        assertEquals(0, results.get(0).code);
        assertEquals(1, downloadStarts.get());
        assertEquals("https://bsdk.us-gateway.example/", ChannelConstants.BSDK_SERVER_URL);
        // APM (the game's aid) and the SDK monitor (its own) fetch their settings
        for (String aid : new String[]{"aid=1128", "aid=MONITOR_APP_ID"}) {
            await("monitor settings " + aid, () -> server.received("/monitor/appmonitor/v2/settings").stream()
                    .anyMatch(request -> request.query.contains(aid)));
        }
        // The launch event is looked up in the event log batches the server has received.
        JSONObject launch = awaitEvent("mgame_launch").getJSONObject("params");
        assertEquals("1", launch.getString("growth_deepevent"));
        assertEquals("____", launch.getString("login_id"));
        assertEquals(AppLogKeys.XUANWU_OVERSEAS, launch.getString(AppLogKeys.PARAMS_FOR_SPECIAL));

        // the network listener set at the start
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // onLost and then onAvailable on every callback the shadow holds flip the availability
        // flag, which shows the start registered such a callback.
        shadowOf(connectivity).getNetworkCallbacks().forEach(callback -> callback.onLost(null));
        assertFalse(CoreInitializer.isNetworkAvailable());
        shadowOf(connectivity).getNetworkCallbacks().forEach(callback -> callback.onAvailable(null));
        assertTrue(CoreInitializer.isNetworkAvailable());
    }
}
