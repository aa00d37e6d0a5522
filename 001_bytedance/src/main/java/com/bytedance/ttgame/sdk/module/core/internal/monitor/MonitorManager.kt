/*
 * Starts the APM monitor once and forwards monitoring calls to it. initMonitor builds extra common
 * params, reads the domain switch from settings, initializes ApmCore, picks a version code and
 * calls configureAppMonitor. configureAppMonitor chooses report URLs from the isI18n flag and the
 * region. Most public monitor methods first log their arguments through Logger, then call the APM
 * entry point. URL getters are read only during configureAppMonitor, so a later switch change
 * affects only getters read after it.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor

import android.content.Context
import com.bytedance.a.a.a.d
import com.bytedance.apm.ApmCore
import com.bytedance.apm.config.ApmInitConfig
import com.bytedance.common.utility.Logger
import com.bytedance.ttgame.framework.module.settings.SettingsManager
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.utils.AppUtils
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.ss.android.common.applog.AppLog
import org.json.JSONException
import org.json.JSONObject

object MonitorManager {
    const val TAG = "MonitorManager"

    private const val DOMAIN_SWITCH_KEY = "monitor_domain_switch"
    /**
     * Set true only at the end of initMonitor, so an exception part-way through leaves it false
     * and a later call starts over.
     */
    private var initialized = false
    /**
     * Chooses between the gpm-prefixed hosts and the plain hosts. It is true by default and
     * whenever the settings lack the key.
     */
    private var mUseGPMDomain = true

    /**
     * Mainland settings URL; like the other gpm getters, it rereads mUseGPMDomain on every access.
     */
    private val gpmSettingsUrl: String
        get() = if (mUseGPMDomain) {
            "https://gpm-mon.cn-monitor.example/monitor/appmonitor/v2/settings"
        } else {
            "https://mon.cn-monitor.example/monitor/appmonitor/v2/settings"
        }

    private val gpmCollectUrl: String
        get() = if (mUseGPMDomain) {
            "https://gpm-mon.cn-monitor.example/monitor/collect/"
        } else {
            "https://mon.cn-monitor.example/monitor/collect/"
        }
    /**
     * Base hosts for the two overseas regions; the getters below append the path.
     */
    private val gpmVaUrl: String
        get() = if (mUseGPMDomain) {
            "https://gpm-mon-va.intl-monitor.example"
        } else {
            "https://mon.us-monitor.example"
        }
    private val gpmSgUrl: String
        get() = if (mUseGPMDomain) {
            "https://gpm-mon-sg.intl-monitor.example"
        } else {
            "https://mon.intl-monitor.example"
        }

    // 海外监控地址，按地区选择域名
    private val settingsUrl: String get() = if (I18nUtils.isAmerica()) "$gpmVaUrl/monitor/appmonitor/v2/settings" else "$gpmSgUrl/monitor/appmonitor/v2/settings"
    /**
     * For example, with isAmerica true and the switch on, this gives the gpm va host followed by
     * /monitor/collect/.
     */
    private val collectUrl: String get() = if (I18nUtils.isAmerica()) "$gpmVaUrl/monitor/collect/" else "$gpmSgUrl/monitor/collect/"
    /**
     * Used only in i18n builds, as the single data URL.
     */
    private val exceptionUrl: String get() = if (I18nUtils.isAmerica()) "$gpmVaUrl/monitor/collect/c/exception" else "$gpmSgUrl/monitor/collect/c/exception"


    fun initMonitor(context: Context, isI18n: Boolean) {
        if (initialized) {
            return
        }
        // A failing put is only printed, and reporting still starts with whatever keys were added.
        val extJson = JSONObject()
        try {
            // Fixed build identifiers that travel with every report as common params.
            extJson.put("git_sha", "36460b9e0f")
            extJson.put("git_branch", "HEAD")
            extJson.put("sdkVersion", "2.10.0-dev12")
            extJson.put("gm_patch_version", GameSdkConfig.getGMPatchVersion())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Takes the switch from the current settings now and updates it on each later settings
        // change.
        val settings = SettingsManager.getInstance(context).fetchSettings()
        mUseGPMDomain = settings.getSettingsJson().optBoolean(DOMAIN_SWITCH_KEY, true)
        settings.addSettingsListener { mUseGPMDomain = it.optBoolean(DOMAIN_SWITCH_KEY, true) }

        // init android perf module
        ApmCore.getInstance().init(context)

        // init monitor module
        val sdkCoreData = SdkCoreData.getInstance()
        // A configured value of 0 falls back to the app's own version code; any other value, such
        // as 120, is used as is.
        val versionCode =
            if (sdkCoreData.config.updateVersionCode == 0) {
                AppUtils.getVersionCode(context)
            } else {
                sdkCoreData.config.updateVersionCode
            }
        configureAppMonitor(
            context,
            versionCode,
            extJson,
            isI18n,
        )

        initialized = true
    }

    private fun configureAppMonitor(
        context: Context,
        versionCode: Int,
        extJson: JSONObject,
        isI18n: Boolean
    ) {
        // extJson from initMonitor is merged into the common params. A new MonitorConfigProvider
        // supplies uid, params and session on demand, and the timeout is 2500 ms.
        val builder = ApmInitConfig.newBuilder()
        // 基础配置
        builder.setAid(AppLog.getAppId())
            .setDeviceId(AppLog.getServerDeviceId())
            .setAppVersion(AppLog.getVersion(context))
            .setUpdateVersionCode(versionCode.toString())
            .setSdkEnabled(true)
            .setFileEnabled(true)
            .setTimeoutMillis(2500L)
            .useDefaultHttpService(true)
            .setReportEnabled(true)
            .mergeCommonParams(extJson)
            .setCoreContext(MonitorConfigProvider())

        // i18n builds get region hosts plus an exception data URL; other builds get the mainland
        // hosts and no data URL.
        if (isI18n) {
            builder.setEventUrls(listOf(settingsUrl))
            builder.setMonitorUrls(listOf(collectUrl))
            builder.setDataUrls(listOf(exceptionUrl))
        } else {
            builder.setEventUrls(listOf(gpmSettingsUrl))
            builder.setMonitorUrls(listOf(gpmCollectUrl))
        }

        // The channel is set only when the SDK config is present.
        SdkCoreData.getInstance().config?.run {
            builder.setChannel(this.channel)
        }
        // Runs after ApmCore.init has been called in initMonitor.
        ApmCore.getInstance().start(builder.build())
    }

    /**
     * Android Perf 接口
     */

    fun sendLog(logType: String?, ext: JSONObject) {
        // Passed straight through, with no local log line.
        com.bytedance.apm.b_2.a(logType, ext)
    }

    fun monitorSLA(
        sendDuration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject
    ) {
        // Logs under the name monitorSLA, then forwards the same arguments unchanged.
        logSlaEvent(
            "monitorSLA",
            sendDuration,
            sendTime,
            sendUrl,
            sendIp,
            traceCode,
            status,
            extJson
        )
        com.bytedance.apm.b_2.a(
            sendDuration,
            sendTime,
            sendUrl,
            sendIp,
            traceCode,
            status,
            extJson
        )
    }

    /**
     * Same flow as monitorSLA, but it forwards to b_2.b and accepts a null extJson.
     */
    fun monitorApiError(
        duration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject?
    ) {
        logSlaEvent(
            "monitorApiError",
            duration,
            sendTime,
            sendUrl,
            sendIp,
            traceCode,
            status,
            extJson
        )
        com.bytedance.apm.b_2.b(
            duration,
            sendTime,
            sendUrl,
            sendIp,
            traceCode,
            status,
            extJson
        )
    }

    fun monitorDirectOnTimer(type: String?, key: String?, value: Float) {
        // Fields a method does not use are logged as null or 0, for example key and status=0 here.
        logMonitorEvent(
            "monitorDirectOnTimer", type, key, null, value,
            null, 0, null, null
        )
        com.bytedance.apm.b_2.a(type, key, value)
    }

    fun monitorCommonLog(log_type: String?, logExtr: JSONObject?) {
        logMonitorEvent(
            "monitorCommonLog", log_type, null, null, 0F,
            null, 0, null, logExtr
        )
        com.bytedance.apm.b_2.a(log_type, logExtr)
    }

    fun monitorStatusRate(serviceName: String?, status: Int, logExtr: JSONObject) {
        logMonitorEvent(
            "monitorStatusRate", null, serviceName, null, 0F,
            null, status, null, logExtr
        )
        com.bytedance.apm.b_2.a(serviceName, status, logExtr)
    }

    fun monitorDuration(serviceName: String?, duration: JSONObject?, logExtr: JSONObject?) {
        logMonitorEvent(
            "monitorDuration", null, serviceName, null, 0F,
            null, 0, duration, logExtr
        )
        // Duration methods forward to d.a rather than b_2.
        d.a(serviceName, duration, logExtr)
    }

    fun monitorStatusAndDuration(
        serviceName: String?,
        status: Int,
        duration: JSONObject,
        logExtr: JSONObject
    ) {
        logMonitorEvent(
            "monitorStatusAndDuration", null, serviceName, null, 0F,
            null, status, duration, logExtr
        )
        d.a(serviceName, status, duration, logExtr)
    }

    fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        extraLog: JSONObject?
    ) {
        // No local log line, like sendLog.
        com.bytedance.apm.b_2.a(serviceName, category, metric, extraLog)
    }

    /**
     * Builds one comma-separated key=value line and logs it at info level under TAG; null values
     * print as the text null.
     */
    private fun logSlaEvent(
        method: String?,
        sendDuration: Long?,
        sendTime: Long?,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int?,
        extJson: JSONObject?
    ) {
        val log =
            "method=" + method + ",sendDuratio=" + sendDuration + ",sendTime=" + sendTime + ",sendUrl=" + sendUrl + ",sendIp=" + sendIp + ",traceCode=" + traceCode + ",status=" + status + ",extJson=" + extJson
        Logger.i(TAG, log)
    }

    /**
     * Same format as logSlaEvent with the monitor fields. Every shown caller passes null for
     * value0 and traceCode, and JSON values print through toString.
     */
    private fun logMonitorEvent(
        method: String?,
        type: String?,
        key: String?,
        value0: String?,
        value: Float?,
        traceCode: String?,
        status: Int?,
        duration: JSONObject?,
        logJson: JSONObject?
    ) {
        val log =
            "method=" + method + ",type=" + type + ",key=" + key + ",value0=" + value0 + ",value=" + value + ",traceCode=" + traceCode + ",status=" + status + ",duration=" + duration + ",logJson=" + logJson
        Logger.i(TAG, log)
    }
}
