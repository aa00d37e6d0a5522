package com.bytedance.sdk.bridge.js.spec

import com.bytedance.sdk.bridge.js.delegate.JsRequest

/**
 * A host's hook (JsBridgeManager.handler), asked first for each call; true means it handled the call
 * and the modules are not asked.
 */
interface JsHandler {
    fun handle(request: JsRequest, bridgeContext: JsBridgeContext): Boolean
}
