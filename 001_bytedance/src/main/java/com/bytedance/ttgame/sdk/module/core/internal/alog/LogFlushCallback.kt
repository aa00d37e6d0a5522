/*
 * Flushes ALog buffers and forces a new log shard, then sleeps one second; an interrupted sleep is
 * only logged.
 */
package com.bytedance.ttgame.sdk.module.core.internal.alog

import com.bytedance.apm.a.d
import com.ss.android.agilelogger.ALog
import timber.log.Timber

internal object LogFlushCallback : d {
    override fun a() {
        ALog.flush()
        ALog.forceLogSharding(null)
        try {
            Thread.sleep(1000)
        } catch (e: Exception) {
            Timber.tag(LogManager::class.java.simpleName).d(e.toString())
        }

    }
}
