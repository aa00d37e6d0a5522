/*
 * Gives host code one global entry point for the JavaScript bridge. Module registration,
 * unregistration, binding, privileges and web-view release are passed unchanged to
 * JsBridgeDelegate. Web-view setup and message, request and URL handling go to
 * WebViewExtensionDelegate. Each delegate* method except delegateUrl catches exceptions, prints
 * them and reports them with their stack trace when a BridgeService was found; the Boolean ones
 * then return false. Plain WebView arguments are wrapped into an IWebView before the extension
 * delegate sees them, except in delegateWebView.
 */
package com.bytedance.sdk.bridge.js

import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.sdk.bridge.BridgeLogger
import com.bytedance.sdk.bridge.annotation.BridgePrivilege
import com.bytedance.sdk.bridge.api.BridgeService
import com.bytedance.sdk.bridge.js.delegate.JsRequest
import com.bytedance.sdk.bridge.js.delegate.WebViewExtensionDelegate
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext
import com.bytedance.sdk.bridge.js.spec.JsHandler
import com.bytedance.sdk.bridge.js.spec.JsInjector
import com.bytedance.sdk.bridge.js.webview.IWebView

object JsBridgeManager {
    const val TAG = "JsBridgeManager"
    /**
     * Global, mutable and null until host code assigns it; the methods of this object do not read
     * it themselves.
     */
    var logger: BridgeLogger<String>? = null
    var handler: JsHandler? = null

    /**
     * Looked up once, when the object is first initialised, and never refreshed. If no
     * BridgeService is registered at that moment, it stays null and later failures are only
     * printed, never reported.
     */
    private val bridgeService = ServiceManager.getService(BridgeService::class.java)

    var injector: JsInjector? = null

        /**
         * Passes null as the third argument of the three-argument registerModule, so only the
         * module and lifecycle reach the delegate.
         */
        fun registerModule(bridgeModule: Any, lifecycle: Lifecycle) {
            JsBridgeDelegate.registerModule(bridgeModule, lifecycle, null)
        }

        fun registerModule(bridgeModule: Any) {
            JsBridgeDelegate.registerModule(bridgeModule)
        }

        fun registerModule(bridgeModule: Any, webView: WebView) {
            JsBridgeDelegate.registerModule(bridgeModule, webView)
        }

        fun registerModule(bridgeModule: Any, webView: IWebView) {
            JsBridgeDelegate.registerModule(bridgeModule, webView)
        }

        fun unregisterModule(bridgeModule: Any, webView: WebView) {
            JsBridgeDelegate.unregisterModule(bridgeModule, webView)
        }

        /**
         * Marked deprecated but still forwards the IWebView unchanged, exactly like the WebView
         * overload above.
         */
        @Deprecated(message = "Naming is not standardized, please refer to repalceWith.", replaceWith = ReplaceWith("unregisterJsBridgeWithWebView(webView: IWebView)"))
        fun unregisterModule(bridgeModule: Any, webView: IWebView) {
            JsBridgeDelegate.unregisterModule(bridgeModule, webView)
        }

        fun releaseWebView(webView: IWebView) {
            JsBridgeDelegate.releaseWebView(webView)
        }

        fun bindModule(bridgeModule: Any, webView: WebView) {
            JsBridgeDelegate.bindModule(bridgeModule, webView)
        }

        fun addPrivilege(event: String, @BridgePrivilege privilege: String) {
            JsBridgeDelegate.addPrivilege(event, privilege)
        }

        /**
         * Lets Java callers use the overload without a lifecycle. Any failure is printed and
         * reported and does not reach the caller.
         */
        @JvmOverloads
        fun delegateJavaScriptInterface(webView: WebView, lifecycle: Lifecycle? = null) {
            try {
                // wrapWebView turns the WebView into an IWebView, so this overload and the
                // IWebView overload reach the same delegate method.
                WebViewExtensionDelegate.delegateJavaScriptInterface(WebViewExtensionDelegate.wrapWebView(webView), lifecycle)
            } catch (e: Exception) {
                e.printStackTrace()
                bridgeService?.reportErrorInfo(TAG, "delegateJavaScriptInterface ${Log.getStackTraceString(e)}")
            }
        }

        @JvmOverloads
        fun delegateJavaScriptInterface(webView: IWebView, lifecycle: Lifecycle? = null) {
            try {
                WebViewExtensionDelegate.delegateJavaScriptInterface(webView, lifecycle)
            } catch (e: Exception) {
                e.printStackTrace()
                bridgeService?.reportErrorInfo(TAG, "delegateJavaScriptInterface ${Log.getStackTraceString(e)}")
            }
        }

        @JvmOverloads
        fun delegateWebView(webView: WebView, client: WebViewClient?, lifecycle: Lifecycle? = null) {
            try {
                // Unlike the other WebView entry points, the raw WebView is passed without
                // wrapping, together with a client that may be null.
                WebViewExtensionDelegate.delegateWebView(webView, client, lifecycle)
            } catch (e: Exception) {
                e.printStackTrace()
                bridgeService?.reportErrorInfo(TAG, "delegateWebView ${Log.getStackTraceString(e)}")
            }
        }

        @JvmOverloads
        fun delegateMessage(webView: WebView, url: String, lifecycle: Lifecycle? = null): Boolean {
            // The delegate's result is returned as is. When it throws, the report text is
            // "delegateMessage " followed by the stack trace and the caller gets false, the same
            // value as a message that was simply not handled.
            return try {
                WebViewExtensionDelegate.delegateMessage(WebViewExtensionDelegate.wrapWebView(webView), url, lifecycle)
            } catch (e: Exception) {
                e.printStackTrace()
                bridgeService?.reportErrorInfo(TAG, "delegateMessage ${Log.getStackTraceString(e)}")
                return false
            }
        }

        @JvmOverloads
        fun delegateMessage(webView: IWebView, url: String, lifecycle: Lifecycle? = null): Boolean {
            return try {
                WebViewExtensionDelegate.delegateMessage(webView, url, lifecycle)
            } catch (e: Exception) {
                e.printStackTrace();
                bridgeService?.reportErrorInfo(TAG, "delegateMessage ${Log.getStackTraceString(e)}")
                return false
            }
        }

        @JvmOverloads
        fun delegateRequest(request: JsRequest, bridgeContext: JsBridgeContext, lifecycle: Lifecycle? = null): Boolean {
            return try {
                // Same contract as delegateMessage: the delegate's answer is returned, and any
                // exception becomes a printed, reported failure and a false result.
                WebViewExtensionDelegate.delegateRequest(request, bridgeContext, lifecycle)
            } catch (e: Exception) {
                e.printStackTrace();
                bridgeService?.reportErrorInfo(TAG, "delegateRequest ${Log.getStackTraceString(e)}")
                return false
            }
        }

        fun delegateUrl(url: String): Boolean {
            // Has no try/catch, so an exception from the delegate reaches the caller here, unlike
            // the other delegate methods.
            return WebViewExtensionDelegate.delegateUrl(url)
        }
    }
