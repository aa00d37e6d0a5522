package com.bytedance.sdk.bridge.js.delegate

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.sdk.bridge.api.BridgeService
import com.bytedance.sdk.bridge.js.JsBridgeDelegate
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext
import com.bytedance.sdk.bridge.js.webview.IWebView
import com.bytedance.sdk.bridge.js.webview.WebViewWrapper

/**
 * Hooks web views to the bridge and turns what pages send (messages and urls in the format of
 * [JsRequest]) into calls of JsBridgeDelegate. The [Lifecycle] passed along selects the modules
 * registered with it.
 */
object WebViewExtensionDelegate {
    const val TAG = "WebViewExtensionDelegate"

    fun wrapWebView(webView: WebView): IWebView = WebViewWrapper(webView)

    /** Gives the page the object `JsBridge`, whose `call(message)` dispatches a message. */
    fun delegateJavaScriptInterface(webView: IWebView, lifecycle: Lifecycle?) {
        webView.addJavascriptInterface(JsInterface(webView, lifecycle), JsRequest.JS_INTERFACE)
    }

    /**
     * Installs the JavaScript interface and a WebViewClient that takes the bridge urls and hands the
     * rest to [client].
     */
    fun delegateWebView(webView: WebView, client: WebViewClient?, lifecycle: Lifecycle?) {
        val iWebView = wrapWebView(webView)
        delegateJavaScriptInterface(iWebView, lifecycle)
        webView.webViewClient = BridgeWebViewClient(iWebView, client ?: WebViewClient(), lifecycle)
    }

    /** Dispatches the call in a bridge url; true when [url] is a bridge url. */
    fun delegateMessage(webView: IWebView, url: String, lifecycle: Lifecycle?): Boolean {
        val request = JsRequest.fromUrl(url, webView.getUrl()) ?: return false
        delegateRequest(request, JsBridgeContext(webView, request.callbackId), lifecycle)
        return true
    }

    /** True when a bridge method ran. */
    fun delegateRequest(request: JsRequest, bridgeContext: JsBridgeContext, lifecycle: Lifecycle?): Boolean {
        return JsBridgeDelegate.call(request, bridgeContext, lifecycle)
    }

    /** Dispatches the call in a bridge url to the global modules; true when a bridge method ran. */
    fun delegateUrl(url: String): Boolean {
        val request = JsRequest.fromUrl(url, null) ?: return false
        return JsBridgeDelegate.call(request, JsBridgeContext(null, request.callbackId), null)
    }

    /** The page's `JsBridge`; WebView calls it off the main thread, the call runs on it. */
    class JsInterface(private val webView: IWebView, private val lifecycle: Lifecycle?) {
        @JavascriptInterface
        fun call(message: String) {
            if (Looper.myLooper() == Looper.getMainLooper()) dispatch(message)
            else Handler(Looper.getMainLooper()).post { dispatch(message) }
        }

        private fun dispatch(message: String) {
            val request = try {
                JsRequest.fromMessage(message, webView.getUrl())
            } catch (e: Exception) {
                ServiceManager.getService(BridgeService::class.java)?.reportErrorInfo(TAG, "call ${Log.getStackTraceString(e)}")
                return
            }
            JsBridgeManager.delegateRequest(request, JsBridgeContext(webView, request.callbackId), lifecycle)
        }
    }

    private class BridgeWebViewClient(
        private val webView: IWebView,
        private val client: WebViewClient,
        private val lifecycle: Lifecycle?
    ) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            JsBridgeManager.delegateMessage(webView, request.url.toString(), lifecycle) || client.shouldOverrideUrlLoading(view, request)

        @Deprecated("Deprecated in Java")
        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
            JsBridgeManager.delegateMessage(webView, url, lifecycle) || client.shouldOverrideUrlLoading(view, url)

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = client.onPageStarted(view, url, favicon)

        override fun onPageFinished(view: WebView, url: String?) {
            client.onPageFinished(view, url)
            JsBridgeManager.injector?.inject(webView, url)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) =
            client.onReceivedError(view, request, error)

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) =
            client.onReceivedHttpError(view, request, errorResponse)

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) =
            client.onReceivedSslError(view, handler, error)

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
            client.shouldInterceptRequest(view, request)
    }
}
