package com.bytedance.sdk.bridge

/**
 * A host's hook for the bridge's log lines (set on JsBridgeManager.logger); [T] is the message type.
 */
interface BridgeLogger<T> {
    fun log(tag: String, message: T)
}
