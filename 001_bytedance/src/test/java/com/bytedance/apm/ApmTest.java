package com.bytedance.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bytedance.apm.config.ApmInitConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ApmTest {
    private SdkServer server;

    @Before
    public void startServer() throws Exception {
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
        assertThrows(IllegalArgumentException.class, builder::build);
        assertEquals(7, builder.setAid(7).build().getCommonParams().optInt("aid"));
    }

    /** A record from before the start waits for it, then goes to collect with the config's header. */
    @Test
    public void startSendsARecordQueuedBeforeIt() throws Exception {
        b_2.a("before_start", new JSONObject().put("k", "v"));
        ApmCore.getInstance().init(RuntimeEnvironment.getApplication());
        ApmCore.getInstance().start(ApmInitConfig.newBuilder().setAid(7).setDeviceId("42").useDefaultHttpService(true).build());
        awaitLogTypes("before_start");
        assertTrue(server.received("/monitor/appmonitor/v2/settings").get(0).query.contains("aid=7"));
        JSONObject header = new JSONObject(server.received("/monitor/collect/").get(0).body).getJSONObject("header");
        assertEquals("42", header.getString("device_id"));
    }

    private void awaitLogTypes(String... expected) throws Exception {
        Set<String> seen = new HashSet<>();
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (SdkServer.Request request : server.received("/monitor/collect/")) {
                if (!request.path.equals("/monitor/collect/")) {
                    continue;
                }
                JSONArray data = new JSONObject(request.body).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    seen.add(data.getJSONObject(i).getString("log_type"));
                }
            }
            if (seen.containsAll(Set.of(expected))) {
                return;
            }
        }
        throw new AssertionError("collect got " + seen + ", not all of " + Set.of(expected));
    }
}
