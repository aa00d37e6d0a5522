/*
 * Collects the names, keys and status codes that bridge monitoring uses and sends events and logs
 * to the APM agent. Every time-cost name is a scene prefix plus TIME_COST_SUFFIX. Each report
 * method looks up IApmAgent through ServiceManager on every call, not once, so an agent registered
 * later is still picked up. When no agent is found, the event or log is dropped silently. Status
 * events carry a one-entry category object that maps the message to the code.
 */
package com.bytedance.sdk.bridge.monitor

import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.services.apm.api.IApmAgent
import org.json.JSONObject

object BridgeMonitor {
    const val ERROR_MSG = "error_msg"
    const val ERROR_URL = "error_url"

    const val ERROR_ACTIVITY = "error_activity"

    /* --------------------- time cost ---------------------*/
    const val TIME_COST_SUFFIX = "_time_cost"

    /**
     * The template joins prefix and suffix at compile time, e.g. "config_failure" plus
     * "_time_cost" gives "config_failure_time_cost".
     */
    const val CONFIG_FAILURE_TIME_COST = "config_failure$TIME_COST_SUFFIX"
    const val CONFIG_ERROR_TIME_COST = "config_error$TIME_COST_SUFFIX"
    const val AUTH_ERROR_TIME_COST = "auth_error$TIME_COST_SUFFIX"
    const val CONFIG_SUCCESS_TIME_COST = "config_success$TIME_COST_SUFFIX"

    const val RN_CALL_NOT_FOUND_TIME_COST = "rn_call_not_found$TIME_COST_SUFFIX"
    const val RN_CALL_NO_PARAMS_TIME_COST = "rn_call_no_params$TIME_COST_SUFFIX"
    const val RN_CALL_NO_PRIVILEGE_TIME_COST = "rn_call_no_privilege$TIME_COST_SUFFIX"
    const val RN_CALL_NULL_TIME_COST = "rn_call_null$TIME_COST_SUFFIX"
    const val JS_CALL_NOT_FOUND_TIME_COST = "js_call_not_found$TIME_COST_SUFFIX"
    const val JS_CALL_NO_PARAMS_TIME_COST = "js_call_no_params$TIME_COST_SUFFIX"
    const val JS_CALL_NO_PRIVILEGE_TIME_COST = "js_call_no_privilege$TIME_COST_SUFFIX"
    const val JS_CALL_NULL_TIME_COST = "js_call_null$TIME_COST_SUFFIX"
    /**
     * Unlike the failure names, this one begins with an underscore and evaluates to
     * "_js_call_success_time_cost"; JS_CALL_SYNC_SUCCESS_TIME_COST below does the same.
     */
    const val JS_CALL_SUCCESS_TIME_COST = "_js_call_success$TIME_COST_SUFFIX"

    /**
     * Synchronous names use the segment "callSync" in camel case, e.g.
     * "rn_callSync_not_found_time_cost". They add a not_support_sync case that the asynchronous
     * sets lack.
     */
    const val RN_CALL_SYNC_NOT_FOUND_TIME_COST = "rn_callSync_not_found$TIME_COST_SUFFIX"
    const val RN_CALL_SYNC_NO_PARAMS_TIME_COST =  "rn_callSync_no_params$TIME_COST_SUFFIX"
    const val RN_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST = "rn_callSync_not_support_sync$TIME_COST_SUFFIX"
    const val RN_CALL_SYNC_NO_PRIVILEGE_TIME_COST = "rn_callSync_no_privilege$TIME_COST_SUFFIX"
    const val RN_CALL_SYNC_NULL_TIME_COST = "rn_callSync_null$TIME_COST_SUFFIX"
    const val JS_CALL_SYNC_NOT_FOUND_TIME_COST = "js_callSync_not_found$TIME_COST_SUFFIX"
    const val JS_CALL_SYNC_NO_PARAMS_TIME_COST = "js_callSync_no_params$TIME_COST_SUFFIX"
    const val JS_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST = "js_callSync_not_support_sync$TIME_COST_SUFFIX"
    const val JS_CALL_SYNC_NO_PRIVILEGE_TIME_COST = "js_callSync_no_privilege$TIME_COST_SUFFIX"
    const val JS_CALL_SYNC_NULL_TIME_COST = "js_callSync_null$TIME_COST_SUFFIX"
    const val JS_CALL_SYNC_SUCCESS_TIME_COST = "_js_callSync_success$TIME_COST_SUFFIX"

    const val FLUTTER_CALL_SYNC_NOT_FOUND_TIME_COST = "flutter_callSync_not_found$TIME_COST_SUFFIX"
    const val FLUTTER_CALL_SYNC_NO_PARAMS_TIME_COST = "flutter_callSync_no_params$TIME_COST_SUFFIX"
    const val FLUTTER_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST = "flutter_callSync_not_support_sync$TIME_COST_SUFFIX"
    const val FLUTTER_CALL_SYNC_NO_PRIVILEGE_TIME_COST = "flutter_callSync_no_privilege$TIME_COST_SUFFIX"
    const val FLUTTER_CALL_SYNC_NULL_TIME_COST = "flutter_callSync_null$TIME_COST_SUFFIX"
    const val FLUTTER_CALL_NOT_FOUND_TIME_COST = "flutter_call_not_found$TIME_COST_SUFFIX"
    const val FLUTTER_CALL_NO_PARAMS_TIME_COST = "flutter_call_no_params$TIME_COST_SUFFIX"
    const val FLUTTER_CALL_NO_PRIVILEGE_TIME_COST = "flutter_call_no_privilege$TIME_COST_SUFFIX"
    const val FLUTTER_CALL_NULL_TIME_COST = "flutter_call_null$TIME_COST_SUFFIX"

    /* --------------------- config status/msg ---------------------*/
    const val REQUEST_CONFIG = "requestConfig"
    /**
     * These strings are values, not constant names, so "requestAuth" and the scene names below are
     * what monitoring receives.
     */
    const val REQUEST_AUTH = "requestAuth"
    const val GET_INFO_BY_INDEX = "getInfoByIndex"

    //scenes
    const val JS_CALL = "jsCall"
    const val JS_CALL_SYNC = "jsCallSync"
    const val FLUTTER_CALL = "flutterCall"
    const val FLUTTER_CALL_SYNC = "flutterCallSync"
    const val RN_CALL = "rnCall"
    const val RN_CALL_SYNC = "rnCallSync"

    //old scenes
    const val OLD_JS_CALL = "oldJsCall"

    const val NEW_AUTH = "newAuth"

    /**
     * Plain integers from 0 to 7 that become the value in a status event's category, as in
     * reportStatusEvent.
     */
    const val STATUS_CODE_0 = 0
    const val STATUS_CODE_1 = 1
    const val STATUS_CODE_2 = 2
    const val STATUS_CODE_3 = 3
    const val STATUS_CODE_4 = 4
    const val STATUS_CODE_5 = 5
    const val STATUS_CODE_6 = 6
    const val STATUS_CODE_7 = 7

    /**
     * Failure or general events and success-only events go out under these two separate event
     * names; only the success reporter uses the second.
     */
    private const val MONITOR_EVENT_NAME = "component_bridge_sdk_monitor"
    private const val MONITOR_SUCCESS_EVENT_NAME = "component_bridge_sdk_monitor_success"

    fun reportEvent(category: JSONObject, metric: JSONObject, extraLog: JSONObject) {
        // Passes the caller's category, metric and log objects straight through under the general
        // event name, without adding anything to them.
        ServiceManager.getService(IApmAgent::class.java)?.monitorEvent(MONITOR_EVENT_NAME, category, metric, extraLog)
    }

    fun reportLog(logType: String, logExtr: JSONObject) {
        // The caller chooses the log type. Nothing here sets the event names; the extra object is
        // sent unchanged.
        ServiceManager.getService(IApmAgent::class.java)?.monitorLog(logType, logExtr)
    }

    fun reportStatusEvent(
        status: Int,
        statusMsg: String,
        metric: JSONObject?,
        extraLog: JSONObject
    ) {
        val category: JSONObject = JSONObject()
        // The category holds one entry, with statusMsg as the key. For example, statusMsg JS_CALL
        // and status STATUS_CODE_2 give {"jsCall":2}.
        category.put(statusMsg, status)
        // Unlike reportEvent, metric may be null here and is passed to monitorEvent as given.
        ServiceManager.getService(IApmAgent::class.java)?.monitorEvent(MONITOR_EVENT_NAME, category, metric, extraLog)
    }

    //仅入成功的状态.
    fun reportSuccessStatusEvent(
        status: Int,
        statusMsg: String,
        metric: JSONObject?,
        extraLog: JSONObject
    ) {
        val category: JSONObject = JSONObject()
        // Builds the category the same way as reportStatusEvent; only the event name differs, so
        // successes are counted apart from failures.
        category.put(statusMsg, status)
        ServiceManager.getService(IApmAgent::class.java)
            ?.monitorEvent(MONITOR_SUCCESS_EVENT_NAME, category, metric, extraLog)
    }
}
