package com.bytedance.sdk.bridge.api

/**
 * Where the bridge reports its errors; looked up in ServiceManager.
 */
interface BridgeService {
    fun reportErrorInfo(tag: String, msg: String)
}
