package com.bytedance.sdk.bridge.model

import com.bytedance.sdk.bridge.js.webview.IWebView

/**
 * What a bridge method gets through @BridgeContext: the calling page and its callback.
 */
interface IBridgeContext {
    /** The calling page's web view; null for a call that came as a url alone. */
    val webView: IWebView?

    /** Answers the page's call with [result] (a JSONObject, a String, a number...). */
    fun callback(result: Any?)
}
