package com.bytedance.sdk.bridge.js.webview

import android.annotation.SuppressLint
import android.os.Looper
import android.webkit.WebView

/**
 * An android.webkit.WebView as an IWebView. Two wrappers of one WebView are equal, so modules
 * registered for it are found from either.
 */
data class WebViewWrapper(val webView: WebView) : IWebView {
    override fun getUrl(): String? = webView.url

    override fun evaluateJavascript(script: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) webView.evaluateJavascript(script, null)
        else webView.post { webView.evaluateJavascript(script, null) }
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    override fun addJavascriptInterface(obj: Any, name: String) = webView.addJavascriptInterface(obj, name)
}
