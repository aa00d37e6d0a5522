package com.bytedance.sdk.bridge.api

import com.bytedance.sdk.bridge.monitor.BridgeMonitor
import org.json.JSONObject

/**
 * The bridge's own BridgeService, registered by JsBridgeManager when the host has registered none:
 * an error goes to the APM as a log of type [tag].
 */
class BridgeServiceImpl : BridgeService {
    override fun reportErrorInfo(tag: String, msg: String) {
        BridgeMonitor.reportLog(tag, JSONObject().put(BridgeMonitor.ERROR_MSG, msg))
    }
}
