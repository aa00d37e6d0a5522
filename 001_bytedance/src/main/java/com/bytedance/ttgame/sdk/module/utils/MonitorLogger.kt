/*
 * Wraps Timber logging for one module. Each level writes a tagged line to Timber. Every level
 * except debug, and debug only in debug mode, also sends the event code and message to
 * SdkMonitorManager as a common log, using the module name as the log type. reportMonitorEvent
 * builds category, metric and extra JSON from optional maps and forwards them as a monitor event.
 */
package com.bytedance.ttgame.sdk.module.utils

import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class MonitorLogger(private val moduleFilter: String) {

    /**
     * Defined as a getter rather than a stored value because Timber.tag applies only to the next
     * log call, so the tag must be set again on every access.
     */
    private val logger: Timber.Tree get() = Timber.tag(moduleFilter)

    fun logDebug(eventCode: String?, msg: String?) {
        logger.d(buildLogMessage(eventCode, msg))
        // Debug lines reach the monitor service only in debug mode; the info, warning and error
        // levels always report.
        if (DebugUtils.isDebugMode()) {
            reportCommonLog(eventCode, msg)
        }
    }

    fun logInfo(eventCode: String?, msg: String?) {
        logger.i(buildLogMessage(eventCode, msg))
        reportCommonLog(eventCode, msg)
    }

    fun logWarning(eventCode: String?, msg: String?, throwable: Throwable? = null) {
        if (throwable == null) {
            logger.w(buildLogMessage(eventCode, msg))
        } else {
            logger.w(throwable, buildLogMessage(eventCode, msg))
        }
        reportCommonLog(eventCode, msg)
    }

    fun logError(eventCode: String?, msg: String?, throwable: Throwable? = null) {
        if (throwable == null) {
            logger.e(buildLogMessage(eventCode, msg))
        } else {
            logger.e(throwable, buildLogMessage(eventCode, msg))
        }
        reportCommonLog(eventCode, msg)
    }

    private fun buildLogMessage(eventCode: String?, msg: String?): String {
        return "event: $eventCode message: $msg"
    }

    /**
     * Record the event as a common log in the monitor service
     */
    private fun reportCommonLog(eventCode: String?, msg: String?) {
        val log = JSONObject()
        // If a put fails, the error is logged and the possibly partial object is still reported.
        try {
            log.put("event", eventCode)
            log.put("message", msg)
        } catch (e: JSONException) {
            logger.e(e.message)
        }
        SdkMonitorManager.monitorCommonLog(moduleFilter, log)
    }

    fun reportMonitorEvent(
        service: String,
        status: Any,
        errorCode: Any = 0,
        duration: Long = -1,
        category: MutableMap<String, Any>? = null,
        metric: MutableMap<String, Any>? = null,
        logExtr: MutableMap<String, Any>? = null
    ) {
        // A map passed in is changed in place, and status and error_code overwrite any caller keys
        // with those names. For example, service "login" with status 1 and no maps gives category
        // {status:1, error_code:0}, metric {duration:-1} and logExtr {module: moduleFilter}.
        val categoryMap = category ?: LinkedHashMap()
        categoryMap["status"] = status
        categoryMap["error_code"] = errorCode
        // toMap makes a read-only copy, which JSONObject then reads to build the payload.
        val categoryObject = JSONObject(categoryMap.toMap())

        val metricMap = metric ?: LinkedHashMap()
        metricMap["duration"] = duration
        val metricObject = JSONObject(metricMap.toMap())

        val logExtrMap = logExtr ?: LinkedHashMap()
        logExtrMap["module"] = moduleFilter
        val logExtrObject = JSONObject(logExtrMap.toMap())

        SdkMonitorManager.monitorEvent(
            service,
            categoryObject,
            metricObject,
            logExtrObject
        )

    }
}
