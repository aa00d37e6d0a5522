package com.bytedance.sdk.bridge.annotation

/**
 * Binds a bridge method's parameter to the call's parameter [value], or to all parameters (the
 * JSONObject) when [value] is "__all_params__". An absent value gives null, or 0/false for a primitive.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class BridgeParam(val value: String)
