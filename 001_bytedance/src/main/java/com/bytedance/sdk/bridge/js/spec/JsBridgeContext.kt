package com.bytedance.sdk.bridge.js.spec

import com.bytedance.sdk.bridge.js.delegate.JsRequest
import com.bytedance.sdk.bridge.js.webview.IWebView
import com.bytedance.sdk.bridge.model.IBridgeContext

/**
 * The context of one call from a page: replies go to [webView]'s callback [callbackId]; without
 * either, nobody waits for a reply and none is sent.
 */
class JsBridgeContext(val webView: IWebView?, val callbackId: String?) : IBridgeContext {
    override fun callback(result: Any?) {
        webView?.evaluateJavascript(JsRequest.reply(callbackId ?: return, result))
    }
}
