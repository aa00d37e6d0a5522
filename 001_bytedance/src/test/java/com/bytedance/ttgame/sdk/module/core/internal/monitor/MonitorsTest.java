/*
 * Starts the SDK core once for the whole class against a local SdkServer, as a returning device
 * with a stored device id, and checks what the two monitors send to it. A /monitor/collect/
 * request whose query holds SDK_AID counts as the SDK monitor's, and any other counts as the
 * APM's. start() is guarded by the static started field, so every test calls it first and all of
 * them share one server and one started SDK. awaitCollected polls the server's received requests
 * until every expected record key has shown up.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.apm.ApmCore;
import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.StartSupport;
import com.bytedance.ttgame.sdk.module.utils.MonitorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import sdkserver.SdkServer;
import timber.log.Timber;

/** Both monitors as the SDK's start (CoreInitializer.initCallback) starts them, once for the class. */
@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {
    /**
     * Query fragment that separates the SDK monitor's requests from the APM's; both the
     * settings-fetch filter and awaitCollected key on it.
     */
    private static final String SDK_AID = "aid=MONITOR_APP_ID";
    private static SdkServer server;
    /**
     * Set only after the init callback has delivered, so a non-null value means the whole start
     * finished; server alone is not a safe guard.
     */
    private static SdkEngineCallback started;

    /** A returning device (did stored) starts; the monitors start at once, before the settings arrive. */
    private static void start() throws Exception {
        if (started != null) {
            return;
        }
        // Port 0 lets the system choose a free port. The property below is set before init because
        // the tests read every monitor request from this server.
        server = SdkServer.start(0);
        server.setQuiet(true);
        System.setProperty("ttnet.redirect", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Storing a device id before init makes this start a returning device; the first test
        // expects started.did to be this same 7001.
        app.getSharedPreferences("applog_stats", 0).edit().putString("device_id", "7001").commit();
        SdkConfig config = new SdkConfig();
        config.appId = "1128";
        config.channel = "test_store";
        config.serverRegion = 10;
        config.updateVersionCode = 12;
        AtomicReference<SdkEngineCallback> result = new AtomicReference<>();
        // The callback stores its result in the AtomicReference so that the await on this thread
        // can poll it.
        SdkCoreData.getInstance().init(app, config, result::set);
        StartSupport.await("start", () -> result.get() != null);
        started = result.get();
    }

    /** The APM starts once, with the ids and the hosts of the region and the switch at start: no settings stored yet, so gpm sg. */
    @Test
    public void initMonitorStartsApmOnceOnHostsOfRegionAndSwitch() throws Exception {
        start();
        assertEquals("7001", started.did);
        // Captured before initMonitor runs again, so assertSame can show that the second call left
        // the APM's config in place.
        ApmInitConfig config = ApmCore.getInstance().getConfig();
        assertEquals(List.of("https://gpm-mon-sg.intl-monitor.example/monitor/collect/"), config.getMonitorUrls());
        assertEquals(List.of("https://gpm-mon-sg.intl-monitor.example/monitor/appmonitor/v2/settings"), config.getEventUrls());

        MonitorManager.INSTANCE.initMonitor(RuntimeEnvironment.getApplication(), true);
        assertSame(config, ApmCore.getInstance().getConfig());
        List<SdkServer.Request> fetches = new ArrayList<>();
        // Requests are added only while fetches is still empty, because the predicate returns true
        // at the first hit. So when the wait ends, fetches holds exactly the APM fetches received
        // by then, and the size check of 1 relies on this.
        StartSupport.await("APM settings fetch", () -> {
            for (SdkServer.Request request : server.received("/monitor/appmonitor/v2/settings")) {
                // Settings fetches that carry SDK_AID belong to the SDK monitor and are skipped.
                if (!request.query.contains(SDK_AID)) {
                    fetches.add(request);
                }
            }
            return !fetches.isEmpty();
        });
        assertEquals(1, fetches.size());
        // The fetch must carry the app id, update version code and channel from the config built
        // in start(), plus the device id stored before init.
        for (String param : new String[]{"aid=1128", "device_id=7001", "update_version_code=12", "channel=test_store"}) {
            assertTrue(fetches.get(0).query, fetches.get(0).query.contains(param));
        }
    }

    /** Each MonitorManager call and the bridge's reports (through the agent the APM registers) reach collect. */
    @Test
    public void monitorManagerCallsReachCollect() throws Exception {
        start();
        MonitorManager.INSTANCE.sendLog("mm_send", new JSONObject());
        MonitorManager.INSTANCE.monitorCommonLog("mm_common", null);
        MonitorManager.INSTANCE.monitorSLA(5, 1, "https://sla.example", "ip", "t", 200, new JSONObject());
        MonitorManager.INSTANCE.monitorApiError(5, 1, "https://err.example", "ip", "t", 500, null);
        MonitorManager.INSTANCE.monitorDirectOnTimer("mm_timer", "k", 1.5f);
        MonitorManager.INSTANCE.monitorStatusRate("mm_status", 1, new JSONObject());
        MonitorManager.INSTANCE.monitorEvent("mm_event", null, null, null);
        // Unlike the other MonitorManager calls, monitorDuration and monitorStatusAndDuration are
        // expected under the SDK monitor, so their keys begin with "sdk".
        MonitorManager.INSTANCE.monitorDuration("mm_duration", new JSONObject(), null);
        MonitorManager.INSTANCE.monitorStatusAndDuration("mm_status_duration", 1, new JSONObject(), new JSONObject());
        BridgeMonitor.INSTANCE.reportLog("bridge_log", new JSONObject());
        // Expected at the APM as a service_monitor record whose service is
        // component_bridge_sdk_monitor, not jsCall.
        BridgeMonitor.INSTANCE.reportStatusEvent(2, "jsCall", null, new JSONObject());
        awaitCollected("apm mm_send:", "apm mm_common:", "apm api_all:https://sla.example", "apm api_error:https://err.example",
                "apm timer:mm_timer", "apm service_monitor:mm_status", "apm service_monitor:mm_event", "apm bridge_log:",
                "apm service_monitor:component_bridge_sdk_monitor",
                "sdk service_monitor:mm_duration", "sdk service_monitor:mm_status_duration");
    }

    /** SdkMonitorManager's calls and MonitorLogger's reports reach the SDK monitor; every log line is tagged. */
    @Test
    public void sdkMonitorAndMonitorLoggerReachTheirCollect() throws Exception {
        start();
        List<String> lines = new ArrayList<>();
        // Records each Timber line as "tag message", so the check can see that MonitorLogger tags
        // its lines with the module name.
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                lines.add(tag + " " + message);
            }
        };
        Timber.plant(tree);
        MonitorLogger logger = new MonitorLogger("ml_module");
        logger.logInfo("e1", "first");
        logger.logError("e2", "second", null);
        logger.reportMonitorEvent("ml_event", 1, 0, 3, null, null, null);
        // Uprooted straight after the logger calls, so lines logged later in this test or by other
        // tests are not captured.
        Timber.uproot(tree);
        assertTrue(lines.toString(), lines.contains("ml_module event: e1 message: first"));
        assertTrue(lines.toString(), lines.contains("ml_module event: e2 message: second"));

        SdkMonitorManager.INSTANCE.monitorCommonLog("sm_log", null);
        // Null arguments are accepted here; only the service name has to reach collect.
        SdkMonitorManager.INSTANCE.monitorStatusAndDuration("sm_status", null, null, null);
        SdkMonitorManager.INSTANCE.monitorEvent("sm_event", null, null, null);
        SdkMonitorManager.INSTANCE.monitorApiError(5, 1, "https://sm-err.example", null, null, 500, null);
        SdkMonitorManager.INSTANCE.monitorSLA(5, 1, "https://sm-sla.example", null, null, 200, new JSONObject());
        // MonitorLogger's log lines arrive with log_type ml_module and none of service, uri or
        // type, which gives the key "sdk ml_module:" with an empty tail.
        awaitCollected("sdk ml_module:", "sdk service_monitor:ml_event", "sdk sm_log:", "sdk service_monitor:sm_status",
                "sdk service_monitor:sm_event", "sdk api_error:https://sm-err.example", "sdk api_all:https://sm-sla.example");
        // Read after the uploads: sm_log reads as off even though its record was collected above.
        assertTrue(SdkMonitorManager.INSTANCE.getLogTypeSwitch("api_all"));
        assertFalse(SdkMonitorManager.INSTANCE.getLogTypeSwitch("sm_log"));
        // Each SDK monitor upload's body header must carry the stored device id, the app id and
        // the channel. For example, the expected string is "7001 1128 test_store".
        for (SdkServer.Request request : server.received("/monitor/collect/")) {
            if (request.query != null && request.query.contains(SDK_AID)) {
                JSONObject header = new JSONObject(request.body).getJSONObject("header");
                assertEquals("7001 1128 test_store", header.get("device_id") + " " + header.get("host_aid") + " " + header.get("channel"));
            }
        }
    }

    /** Waits until each "apm|sdk log_type:service|uri|type" was collected. */
    private static void awaitCollected(String... expected) throws Exception {
        // Declared outside the await so that, when the wait fails, the catch below can report
        // every key collected so far.
        Set<String> seen = new HashSet<>();
        try {
            StartSupport.await("collect", () -> {
                for (SdkServer.Request request : server.received("/monitor/collect/")) {
                    // A request without a query is counted as the APM's.
                    String monitor = request.query != null && request.query.contains(SDK_AID) ? "sdk " : "apm ";
                    try {
                        JSONArray data = new JSONObject(request.body).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject r = data.getJSONObject(i);
                            seen.add(monitor + r.optString("log_type") + ":" + r.optString("service", r.optString("uri", r.optString("type"))));
                        }
                    } catch (JSONException e) {
                        // Wrapped because the lambda cannot throw the checked JSONException.
                        throw new AssertionError(e);
                    }
                }
                return seen.containsAll(Set.of(expected));
            });
        } catch (AssertionError e) {
            // Replaces any AssertionError from the wait with the list of keys that did arrive,
            // which shows which expected key was missing.
            throw new AssertionError("collected " + seen);
        }
    }
}
