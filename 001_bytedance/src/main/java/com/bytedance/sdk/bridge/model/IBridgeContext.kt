package com.bytedance.sdk.bridge.model

/**
 * What a bridge method gets through @BridgeContext: the callback to the calling page.
 */
interface IBridgeContext {
    /** Answers the page's call with [result] (a JSONObject, a String, a number...). */
    fun callback(result: Any?)
}
