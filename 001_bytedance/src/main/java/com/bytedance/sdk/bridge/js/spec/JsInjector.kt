package com.bytedance.sdk.bridge.js.spec

import com.bytedance.sdk.bridge.js.webview.IWebView

/**
 * A host's hook (JsBridgeManager.injector), called when a page of a delegated WebView has loaded, to
 * inject the host's script into it.
 */
interface JsInjector {
    fun inject(webView: IWebView, url: String?)
}
