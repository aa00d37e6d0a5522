package com.bytedance.sdk.bridge.annotation

/**
 * Binds a bridge method's parameter to the call's IBridgeContext.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class BridgeContext
