package com.bytedance.sdk.bridge.js.webview

/**
 * A web view as the bridge sees it; WebViewWrapper wraps an android.webkit.WebView.
 */
interface IWebView {
    fun getUrl(): String?

    /** Runs [script] in the page, on the main thread. */
    fun evaluateJavascript(script: String)

    fun addJavascriptInterface(obj: Any, name: String)
}
