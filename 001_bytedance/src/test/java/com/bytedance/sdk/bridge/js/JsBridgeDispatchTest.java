/*
 * Exercises the JS bridge's ways in: the page's JsBridge interface, bridge messages per WebView,
 * lifecycle-bound modules, direct requests, bridge URLs and a wrapped WebViewClient. Modules are
 * registered globally, per WebView or per lifecycle. Each test checks which calls reach them and
 * what script is evaluated back into the page. The static helpers build the JSON message and the
 * jsbridge URL that carries it, and read the last evaluated script from Robolectric's WebView
 * shadow. JsBridgeRulesTest reuses these helpers.
 */
package com.bytedance.sdk.bridge.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.js.delegate.JsRequest;
import com.bytedance.sdk.bridge.js.delegate.WebViewExtensionDelegate;
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;
import com.bytedance.sdk.bridge.js.webview.IWebView;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Registering modules and delivering the pages' calls to them. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeDispatchTest implements LifecycleOwner {
    /**
     * The test class is its own LifecycleOwner, so this registry drives the lifecycle-bound
     * module. It sits in INITIALIZED until a test moves it.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final JsBridgeManager bridge = JsBridgeManager.INSTANCE;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** A module as a host writes one; it answers with what it was given. */
    public static class EchoModule {
        /**
         * Records each call as text:n, so tests can count calls and see the parsed parameters. An
         * n left out of the params arrives as 0, as the lifecycle test shows with y:0.
         */
        final List<String> calls = new ArrayList<>();

        @BridgeMethod(value = "echo", privilege = "public")
        public JSONObject echo(@BridgeParam("text") String text, @BridgeParam("n") int n,
                               @BridgeContext IBridgeContext context) throws JSONException {
            calls.add(text + ":" + n);
            // fromPage is true when the bridge passed a JsBridgeContext holding the calling
            // WebView. Any other context type makes the cast throw.
            return new JSONObject().put("echo", text + n).put("fromPage", ((JsBridgeContext) context).getWebView() != null);
        }
    }

    static WebView newWebView() {
        return new WebView(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the message by string concatenation, so params must already be JSON text. For
     * example, message("echo", "{\"n\":2}", "1") gives
     * {"func":"echo","params":{"n":2},"callback_id":"1"}. A null callbackId leaves out callback_id
     * altogether.
     */
    static String message(String func, String params, String callbackId) {
        return "{\"func\":\"" + func + "\",\"params\":" + params
                + (callbackId == null ? "" : ",\"callback_id\":\"" + callbackId + "\"") + "}";
    }

    static String url(String message) {
        return "jsbridge://call?message=" + Uri.encode(message);
    }

    /**
     * Answers to the page arrive as evaluated JavaScript, so the shadow's last script is what the
     * page would have received.
     */
    static String lastScript(WebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * A module registered with no WebView is reached through the JsBridge JavaScript interface
     * that delegateJavaScriptInterface installs. Reflection invokes its call method as the page
     * would. The return value comes back with callback_id c1 as the argument to
     * window.onJsBridgeMessage.
     */
    @Test
    public void globalModuleIsCalledThroughThePageInterfaceAndAnswersThePage() throws Exception {
        List<String> got = new ArrayList<>();
        bridge.registerModule(new Object() {
            @BridgeMethod(value = "globalEcho", privilege = "public")
            public String globalEcho(@BridgeParam("text") String text) {
                got.add(text);
                return text + "!";
            }
        });
        WebView webView = newWebView();
        bridge.delegateJavaScriptInterface(webView);

        Object page = shadowOf(webView).getJavascriptInterface("JsBridge");
        page.getClass().getMethod("call", String.class).invoke(page, message("globalEcho", "{\"text\":\"hi\"}", "c1"));

        assertEquals(List.of("hi"), got);
        assertEquals("window.onJsBridgeMessage && window.onJsBridgeMessage({\"callback_id\":\"c1\",\"params\":\"hi!\"})",
                lastScript(webView));
    }

    /**
     * After the first call, the same message is sent from another WebView, then after
     * unregisterModule, then after re-registering and releasing. calls still holding only x:2
     * shows that none of those reached the module.
     */
    @Test
    public void webViewModuleServesOnlyItsWebViewUntilUnregisteredOrReleased() {
        WebView webView = newWebView();
        EchoModule module = new EchoModule();
        String call = url(message("echo", "{\"text\":\"x\",\"n\":2}", "1"));
        bridge.registerModule(module, webView);

        assertTrue(bridge.delegateMessage(webView, call));
        assertEquals(List.of("x:2"), module.calls);
        assertTrue(lastScript(webView), lastScript(webView).contains("\"params\":{\"echo\":\"x2\",\"fromPage\":true}"));

        bridge.delegateMessage(newWebView(), call);
        bridge.unregisterModule(module, webView);
        bridge.delegateMessage(webView, call);
        bridge.registerModule(module, webView);
        // releaseWebView takes the IWebView wrapper, yet releasing it also drops the module
        // registered on the plain WebView.
        bridge.releaseWebView(WebViewExtensionDelegate.INSTANCE.wrapWebView(webView));
        bridge.delegateMessage(webView, call);
        assertEquals(List.of("x:2"), module.calls);
    }

    @Test
    public void lifecycleModuleServesCallsOfItsLifecycleUntilDestroyed() {
        // The owner is moved to an active state before the module is bound to it. The later
        // ON_DESTROY is what ends the module's service.
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        WebView webView = newWebView();
        EchoModule module = new EchoModule();
        // No callback id and no n: the call expects no reply, and n arrives as 0.
        String call = url(message("echo", "{\"text\":\"y\"}", null));
        bridge.registerModule(module, lifecycle);

        assertTrue(bridge.delegateMessage(webView, call, lifecycle));
        assertEquals(List.of("y:0"), module.calls);

        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        bridge.delegateMessage(webView, call, lifecycle);
        assertEquals(1, module.calls.size());
    }

    /**
     * delegateRequest takes an already parsed JsRequest and a context naming the wrapped page and
     * callback id 9, so no URL is parsed. The answer still reaches the underlying WebView as a
     * script. delegateUrl, called without any WebView, reaches a globally registered module and
     * returns false for an ordinary https URL.
     */
    @Test
    public void delegateRequestAndDelegateUrlDispatch() throws Exception {
        WebView webView = newWebView();
        IWebView page = WebViewExtensionDelegate.INSTANCE.wrapWebView(webView);
        EchoModule module = new EchoModule();
        bridge.registerModule(module, page);

        assertTrue(bridge.delegateRequest(new JsRequest("echo", new JSONObject().put("text", "r").put("n", 7), "9", null),
                new JsBridgeContext(page, "9")));
        assertEquals(List.of("r:7"), module.calls);
        assertTrue(lastScript(webView).contains("{\"callback_id\":\"9\",\"params\":{\"echo\":\"r7\""));

        List<String> got = new ArrayList<>();
        bridge.registerModule(new Object() {
            @BridgeMethod(value = "urlPing", privilege = "public")
            public void urlPing(@BridgeParam("text") String text) {
                got.add(text);
            }
        });
        assertTrue(bridge.delegateUrl(url(message("urlPing", "{\"text\":\"u\"}", null))));
        assertFalse(bridge.delegateUrl("https://example.org/page"));
        assertEquals(List.of("u"), got);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void delegatedWebViewTakesBridgeUrlsAndLeavesTheRestToTheHostClient() {
        WebView webView = newWebView();
        EchoModule module = new EchoModule();
        bridge.registerModule(module, webView);
        bridge.delegateWebView(webView, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return url.startsWith("host:");
            }
        });
        // Reads back the client actually installed on the WebView. The host client on its own
        // would return false for a jsbridge URL, so the true below shows the bridge's wrapper is
        // in place.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A bridge URL is consumed and dispatched. Other URLs go to the host client, which returns
        // true for host: and false for the rest.
        assertTrue(client.shouldOverrideUrlLoading(webView, url(message("echo", "{\"text\":\"w\"}", null))));
        assertEquals(List.of("w:0"), module.calls);
        assertTrue(client.shouldOverrideUrlLoading(webView, "host:open"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/"));
    }
}
