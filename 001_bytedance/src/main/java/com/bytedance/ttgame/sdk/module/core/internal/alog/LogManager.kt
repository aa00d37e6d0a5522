/*
 * Sets up ALog once per process and writes tagged messages into it, flushing after each one. In
 * the CN flavor, init also connects LogBridge to ReleaseTree and registers CloudLogConsumer. log
 * and upload depend on a successful init and report failure before it. upload queues HotLogCleaner
 * on the network IO executor.
 */
package com.bytedance.ttgame.sdk.module.core.internal.alog

import android.app.Application
import android.content.Context
import com.bytedance.a.a.a.b_2
import com.bytedance.ttgame.framework.module.network.AppExecutors
import com.bytedance.ttgame.framework.module.network.log.ReleaseTree
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.ss.android.agilelogger.ALog
import java.util.concurrent.Executor

object LogManager {
    private const val TAG = "LogManager"

    var application: Application? = null
    private var initSuccess = false
    internal var alogConfig: com.ss.android.agilelogger.a_2? = null

    /**
     * Shared network IO executor, so upload work runs off the caller's thread.
     */
    private var uploadWorker: Executor = AppExecutors.getInstance().networkIO()

    fun init(context: Context) {
        application = context.applicationContext as Application
        // The config build and ALog.init repeat on each call until one succeeds, so a failed init
        // is retried later. The flavor setup and setDebug(false) run on every call.
        if (!initSuccess) {
            alogConfig = com.ss.android.agilelogger.a_2.a_3(application!!)
                .c(4 * 1024 * 1024)
                .a()
            initSuccess = ALog.init(alogConfig!!)
        }

        if (isCnFlavor()) {
            ReleaseTree.setALogContext(LogBridge())
            configCloudCollect()
        }
        ALog.setDebug(false)
    }

    /**
     * Returns 1 when ALog was never initialized and 0 after the message is written and flushed.
     */
    fun log(level: Level, tag: String, content: String): Int {
        if (!initSuccess) {
            return 1
        }

        // The when has no else branch, so it covers every Level value.
        val logWriter: ((String, String) -> Unit)? = when (level) {
            Level.DEBUG -> { logTag, logContent -> ALog.d(logTag, logContent) }
            Level.INFO -> { logTag, logContent -> ALog.i(logTag, logContent) }
            Level.WARN -> { logTag, logContent -> ALog.w(logTag, logContent) }
            Level.ERROR -> { logTag, logContent -> ALog.e(logTag, logContent) }
        }
        logWriter?.invoke(tag, content) ?: return 2
        ALog.flush()
        return 0
    }

    fun upload(): Boolean {
        // Returns false without queueing anything when ALog is not ready or b_2.a() yields null. A
        // true result only means the cleanup job was queued, not that it has finished.
        if (!initSuccess || alogConfig == null || b_2.a() == null) {
            return false
        }
        uploadWorker.execute(HotLogCleaner)
        return true
    }

    private fun configCloudCollect() {
        com.a.a.a_2.a(CloudLogConsumer())
    }
}
