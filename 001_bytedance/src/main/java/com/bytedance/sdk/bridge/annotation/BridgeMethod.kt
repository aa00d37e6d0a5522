package com.bytedance.sdk.bridge.annotation

/**
 * Marks a module's method that pages call by [value]. A call runs only when the event's privilege
 * (JsBridgeManager.addPrivilege, public by default) is at least [privilege].
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class BridgeMethod(val value: String, val privilege: String = BridgePrivilege.PROTECTED)
