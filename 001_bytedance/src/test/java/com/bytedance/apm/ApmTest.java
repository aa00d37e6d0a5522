/*
 * Checks APM configuration and start-up against a local recording server. The ttnet.redirect
 * property is set before each test and cleared after it, and it points the network layer at that
 * server. One test checks that a config cannot be built without an aid. The other queues a record
 * before start and waits for it to reach the collect endpoint.
 */
package com.bytedance.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.ttgame.sdk.module.core.internal.StartSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ApmTest {
    private SdkServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl reports the chosen one.
        server = SdkServer.start(0);
        System.setProperty("ttnet.redirect", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("ttnet.redirect");
        server.stop();
    }

    @Test
    public void buildRejectsConfigWithoutAid() {
        ApmInitConfig.Builder builder = ApmInitConfig.newBuilder().setDeviceId("42").setAppVersion("1.0");
        // Building fails while no aid is set. Setting it on the same builder then lets build
        // succeed, and the aid shows up in the common params.
        assertThrows(IllegalArgumentException.class, builder::build);
        assertEquals(7, builder.setAid(7).build().getCommonParams().optInt("aid"));
    }

    /** A record from before the start waits for it, then goes to collect with the config's header. */
    @Test
    public void startSendsARecordQueuedBeforeIt() throws Exception {
        b_2.a("before_start", new JSONObject().put("k", "v"));
        ApmCore.getInstance().init(RuntimeEnvironment.getApplication());
        ApmCore.getInstance().start(ApmInitConfig.newBuilder().setAid(7).setDeviceId("42").useDefaultHttpService(true).build());
        // Polls until a collect request carrying the record's name arrives. Only then are the
        // settings query and the header checked, so the asserts read a log that already holds
        // those requests.
        StartSupport.await("before_start", () -> server.received("/monitor/collect/").stream()
                .anyMatch(r -> r.body.contains("\"before_start\"")));
        assertTrue(server.received("/monitor/appmonitor/v2/settings").get(0).query.contains("aid=7"));
        JSONObject header = new JSONObject(server.received("/monitor/collect/").get(0).body).getJSONObject("header");
        assertEquals("42", header.getString("device_id"));
    }
}
