package com.bytedance.sdk.bridge.js.delegate

import android.net.Uri
import org.json.JSONObject

/**
 * One call from a page: the bridge method [func], its [params], the page's [callbackId] (null when
 * it waits for no reply) and the page's [url].
 *
 * The bridge's one message format is defined here. A message is the JSON object
 * `{"func": "setTitle", "params": {"title": "Home"}, "callback_id": "1"}`; a page sends it with
 * `JsBridge.call(message)` or by loading `jsbridge://call?message=<the message, url-encoded>`. A reply
 * is a message without func, `{"callback_id": "1", "params": <result>}`, handed to the page's
 * function `window.onJsBridgeMessage`.
 */
class JsRequest(val func: String, val params: JSONObject, val callbackId: String?, val url: String?) {
    companion object {
        const val FUNC = "func"
        const val PARAMS = "params"
        const val CALLBACK_ID = "callback_id"
        const val SCHEME = "jsbridge"
        const val URL_MESSAGE = "message"
        const val JS_INTERFACE = "JsBridge"
        const val JS_CALLBACK = "onJsBridgeMessage"

        /** Parses a message from the page at [url]; a message that is not one throws JSONException. */
        fun fromMessage(message: String, url: String?): JsRequest {
            val json = JSONObject(message)
            return JsRequest(json.getString(FUNC), json.optJSONObject(PARAMS) ?: JSONObject(),
                json.optString(CALLBACK_ID).ifEmpty { null }, url)
        }

        /** The call in a bridge url from the page at [pageUrl], or null when [bridgeUrl] is no bridge url. */
        fun fromUrl(bridgeUrl: String, pageUrl: String?): JsRequest? {
            val uri = Uri.parse(bridgeUrl)
            if (uri.scheme != SCHEME) return null
            return fromMessage(uri.getQueryParameter(URL_MESSAGE) ?: "", pageUrl)
        }

        /** The script that hands the reply [params] to the page's callback [callbackId]. */
        fun reply(callbackId: String, params: Any?): String {
            val message = JSONObject().put(CALLBACK_ID, callbackId).put(PARAMS, params ?: JSONObject.NULL)
            return "window.$JS_CALLBACK && window.$JS_CALLBACK($message)"
        }
    }
}
