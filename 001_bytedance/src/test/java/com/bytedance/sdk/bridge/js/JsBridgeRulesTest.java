/*
 * Checks the bridge's refusals, its privilege rules and what it reports to the APM agent. Before
 * each test a recording IApmAgent is registered with the service manager, so every monitorEvent is
 * stored in events as {service, category, metric, extraLog}. The jsCall field of the category
 * carries the call's status. As the tests assert, it is 0 on success, 1 for an unknown method and
 * 2 for a method refused for privilege. The message, URL and script helpers come from
 * JsBridgeDispatchTest.
 */
package com.bytedance.sdk.bridge.js;

import static com.bytedance.sdk.bridge.js.JsBridgeDispatchTest.lastScript;
import static com.bytedance.sdk.bridge.js.JsBridgeDispatchTest.message;
import static com.bytedance.sdk.bridge.js.JsBridgeDispatchTest.newWebView;
import static com.bytedance.sdk.bridge.js.JsBridgeDispatchTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.bytedance.services.apm.api.IApmAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Refusals, privileges, the page API, and what reaches the APM. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeRulesTest {
    private final JsBridgeManager bridge = JsBridgeManager.INSTANCE;
    /** {service, category, metric, extraLog} per monitorEvent. */
    private final List<Object[]> events = new ArrayList<>();

    @Before
    public void registerApm() {
        // Only monitorEvent is recorded; monitorLog calls are ignored.
        ServiceManager.registerService(IApmAgent.class, new IApmAgent() {
            @Override
            public void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extraLog) {
                events.add(new Object[]{service, category, metric, extraLog});
            }

            @Override
            public void monitorLog(String logType, JSONObject logExtr) {
            }
        });
    }

    private Object[] lastEvent() {
        return events.get(events.size() - 1);
    }

    /**
     * Gives -1 when the category has no jsCall, so a missing status cannot pass for 0.
     */
    private static int jsCallStatus(Object[] event) {
        return ((JSONObject) event[1]).optInt("jsCall", -1);
    }

    @Test
    public void unknownMethodIsRefusedReportedAndAnswered() {
        WebView webView = newWebView();
        // delegateMessage still returns true for a method nobody registered. The URL is a bridge
        // call, and refusing it counts as handling it.
        assertTrue(bridge.delegateMessage(webView, url(message("noSuchMethod", "{}", "5"))));

        Object[] event = lastEvent();
        assertEquals("component_bridge_sdk_monitor", event[0]);
        assertEquals(1, jsCallStatus(event));
        assertTrue(((JSONObject) event[2]).has("js_call_not_found_time_cost"));
        assertEquals("noSuchMethod", ((JSONObject) event[3]).optString("method"));
        // The refusal is answered to the page with an error_msg under the same callback id 5.
        assertTrue(lastScript(webView).contains("\"callback_id\":\"5\",\"params\":{\"error_msg\":"));
    }

    /**
     * A method declared private is refused with status 2 until addPrivilege gives it private. Once
     * it runs, success is reported under a different service name with status 0.
     */
    @Test
    public void methodAboveTheEventsPrivilegeIsRefusedUntilGranted() {
        List<String> got = new ArrayList<>();
        WebView webView = newWebView();
        bridge.registerModule(new Object() {
            @BridgeMethod(value = "secretOp", privilege = "private")
            public void secretOp() {
                got.add("ran");
            }
        }, webView);
        String call = url(message("secretOp", "{}", null));

        bridge.delegateMessage(webView, call);
        assertEquals(2, jsCallStatus(lastEvent()));
        // Raising the method to protected is still refused for a method declared private.
        bridge.addPrivilege("secretOp", "protected");
        bridge.delegateMessage(webView, call);
        assertEquals(2, jsCallStatus(lastEvent()));
        assertTrue(got.isEmpty());

        bridge.addPrivilege("secretOp", "private");
        bridge.delegateMessage(webView, call);
        assertEquals(List.of("ran"), got);
        assertEquals("component_bridge_sdk_monitor_success", lastEvent()[0]);
        assertEquals(0, jsCallStatus(lastEvent()));
    }

    /**
     * setTitle on a JsWebPageApi module receives the title and the whole params object, so extra
     * fields such as color get through. The test grants protected to setTitle before calling it.
     */
    @Test
    @SuppressWarnings("deprecation")
    public void webPageApiSetTitleGetsTheTitleAndAllParameters() {
        List<Object> got = new ArrayList<>();
        JsWebPageApi api = new JsWebPageApi() {
            @Override public void close() { }
            @Override public void onPageVisible(IBridgeContext bridgeContext) { }
            @Override public void onPageInvisible(IBridgeContext bridgeContext) { }
            @Override public void setSwipeEnabled() { }
            @Override public void setSwipeDisabled() { }

            @Override
            public void setTitle(String title, JSONObject totalParams) {
                got.add(title);
                got.add(totalParams.optString("color"));
            }
        };
        WebView webView = newWebView();
        bridge.registerModule(api, webView);
        bridge.addPrivilege("setTitle", "protected");

        bridge.delegateMessage(webView, url(message("setTitle", "{\"title\":\"Home\",\"color\":\"red\"}", null)));
        assertEquals(List.of("Home", "red"), got);
    }
}
