/*
 * Collects ALog files for a requested time window and reports whether any were found. The file
 * query flushes buffered logs, forces a new log shard, waits one second, then fetches the files
 * between start and end. It keeps the list so that the status call can report on it afterwards.
 */
package com.bytedance.ttgame.sdk.module.core.internal.alog

import com.a.a.a.c
import com.a.a.c.b_2
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class CloudLogConsumer internal constructor() : c {
    private var logFiles: List<String>? = null

    override fun a(start: Long, end: Long, params: JSONObject): List<String>? {
        // When start is not before end, nothing is fetched, and the list from an earlier call (or
        // null) is returned.
        if (start < end) {
            //first save log file to disk, then get files
            ALog.flush()
            ALog.forceLogSharding(null)
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            logFiles = ALog.getALogFiles(start, end)
        }

        //then return files needed to upload
        return logFiles
    }

    override fun a(): b_2 {
        // Success needs a non-null, non-empty list from the last fetch.
        val isSuccess = logFiles?.isNotEmpty() ?: false
        return b_2.a(isSuccess, if (isSuccess) "" else "alog file not get", null)
    }
}
