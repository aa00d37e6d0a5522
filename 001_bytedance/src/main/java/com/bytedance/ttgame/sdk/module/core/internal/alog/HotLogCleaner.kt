/*
 * Passes the ALog directory and a time window from zero to one minute past now, along with
 * LogFlushCallback, to an APM call, then deletes the .hot files in that directory.
 */
package com.bytedance.ttgame.sdk.module.core.internal.alog

import java.io.File

internal object HotLogCleaner : Runnable {
    override fun run() {
        val cfg = LogManager.alogConfig!!
        com.bytedance.apm.a.a_2.a(
            cfg.j(),
            0,
            (System.currentTimeMillis() / 1000) + 60,
            "gm_dev_log",
            LogFlushCallback, null
        )
        // remove the .hot files left in the log directory
        File(cfg.j()).listFiles()?.let { files ->
            files
                .filter { it.name.endsWith(".hot") }
                .forEach { it.delete() }
        }
    }
}
