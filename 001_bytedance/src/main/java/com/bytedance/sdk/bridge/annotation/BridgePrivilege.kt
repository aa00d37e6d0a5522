package com.bytedance.sdk.bridge.annotation

import androidx.annotation.StringDef

/**
 * The privileges, lowest first: a String that holds one of these.
 */
@StringDef(BridgePrivilege.PUBLIC, BridgePrivilege.PROTECTED, BridgePrivilege.PRIVATE)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class BridgePrivilege {
    companion object {
        const val PUBLIC = "public"
        const val PROTECTED = "protected"
        const val PRIVATE = "private"
    }
}
