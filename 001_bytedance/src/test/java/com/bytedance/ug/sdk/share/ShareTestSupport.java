/*
 * Boots the share SDK under Robolectric and keeps what it reports to monitoring. start() clears
 * FileProvider's per-authority cache, registers a fresh instance as the APM agent and initialises
 * the SDK. From then on, each monitorEvent call is appended to two parallel lists. statuses,
 * duration and has scan those lists in report order. waitFor pumps the main looper until a
 * condition holds, and serve gives tests a local HTTP endpoint.
 */
package com.bytedance.ug.sdk.share;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.apm.api.IApmAgent;
import com.bytedance.ug.sdk.share.impl.core.ShareManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the share SDK with an APM agent that keeps what the SDK reports. */
final class ShareTestSupport implements IApmAgent {
    /**
     * Parallel to metrics: entry i of each list comes from the same monitorEvent call, and
     * duration() depends on that pairing.
     */
    final List<JSONObject> categories = new ArrayList<>();
    final List<JSONObject> metrics = new ArrayList<>();

    static ShareTestSupport start() throws Exception {
        // FileProvider keeps its roots per authority for the process; each test has new app folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShareTestSupport reports = new ShareTestSupport();
        // Registered before init, so the agent is already in place when the SDK starts.
        ServiceManager.registerService(IApmAgent.class, reports);
        ShareManager.getInstance().init(RuntimeEnvironment.getApplication());
        return reports;
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog) {
        categories.add(category);
        metrics.add(metric);
    }

    @Override
    public void monitorLog(String logType, JSONObject logExtr) {
    }

    /** The status codes reported under event ("share_status" or "share_duration"). */
    List<Integer> statuses(String event) {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject c : categories) {
            if (event.equals(c.optString("event"))) {
                // optInt gives 0 when a matching category has no status.
                codes.add(c.optInt("status"));
            }
        }
        return codes;
    }

    /** The duration recorded with the given code; -1 if none. */
    long duration(int code) {
        for (int i = 0; i < categories.size(); i++) {
            JSONObject c = categories.get(i);
            // Only the first match counts. If its metric has no duration, optLong gives 0, so -1
            // means there was no matching category at all. For example, two reports with code 2
            // return the first one's duration.
            if ("share_duration".equals(c.optString("event")) && c.optInt("status") == code) {
                return metrics.get(i).optLong("duration");
            }
        }
        return -1;
    }

    boolean has(String event, String action) {
        for (JSONObject c : categories) {
            // optString gives "" for a missing key, so has(e, "") matches reports that carry no
            // action.
            if (event.equals(c.optString("event")) && action.equals(c.optString("action"))) {
                return true;
            }
        }
        return false;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for up to 10 s; fail throws, which ends the loop.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs tasks posted to the main looper, so callbacks posted there can fire before the
            // next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A server on 127.0.0.1 that answers every path with body. */
    static HttpServer serve(byte[] body) throws Exception {
        // Port 0 picks a free port, which callers read from getAddress().getPort(). The caller
        // must stop the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
