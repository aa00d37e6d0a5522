/*
 * Reports whether SdkCoreData is running in debug mode.
 */
package com.bytedance.ttgame.sdk.module.utils

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData

object DebugUtils {
    fun isDebugMode(): Boolean {
        return SdkCoreData.getInstance().isDebug()
    }
}
