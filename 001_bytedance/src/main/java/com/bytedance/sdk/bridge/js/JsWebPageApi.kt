/*
 * Declares an abstract, deprecated set of page-control bridge calls for subclasses to implement.
 * Each @BridgeMethod gives the bridge name the method answers to; most are marked public. setTitle
 * sets no privilege, and both page-visibility calls receive the bridge context.
 */
package com.bytedance.sdk.bridge.js

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import org.json.JSONObject

@Deprecated("")
abstract class JsWebPageApi {

    @BridgeMethod(value = "close", privilege = "public")
    abstract fun close()

    @BridgeMethod(value = "onPageVisible", privilege = "public")
    abstract fun onPageVisible(@BridgeContext bridgeContext: IBridgeContext)

    @BridgeMethod(value = "onPageInvisible", privilege = "public")
    abstract fun onPageInvisible(@BridgeContext bridgeContext: IBridgeContext)

    @BridgeMethod(value = "setSwipeEnabled", privilege = "public")
    abstract fun setSwipeEnabled()

    @BridgeMethod(value = "setSwipeDisabled", privilege = "public")
    abstract fun setSwipeDisabled()

    /**
     * Receives the title and also the whole parameter object under "__all_params__". That object
     * is nullable, so implementations must handle its absence.
     */
    @BridgeMethod(value = "setTitle")
    abstract fun setTitle(@BridgeParam(value = "title") title: String,
                          @BridgeParam(value = "__all_params__") totalParams: JSONObject?)

}
