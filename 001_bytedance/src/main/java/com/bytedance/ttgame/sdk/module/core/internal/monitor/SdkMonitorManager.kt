/*
 * Sends SDK monitoring data through l. initMonitor collects device, channel and version
 * attributes. It reads a settings flag that picks between two host sets and chooses settings and
 * collect URLs by build flavor and region. It then passes these, together with a parameter
 * callback, to l. The other public methods forward status, common-log, event, API-error and SLA
 * reports to l.a(monitorAid), each behind the isMonitorEnabled check. The only mutable state they
 * share is the domain flag.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor

import android.content.Context
import com.bytedance.a.a.d.k
import com.bytedance.a.a.d.l
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.settings.SettingsHelper
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.utils.AppUtils
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.ss.android.common.applog.AppLog
import org.json.JSONObject

/**
 * @Description 数据平台
 */
object SdkMonitorManager {

    private const val MONITOR_DOMAIN_SWITCH_KEY = "monitor_domain_switch"

    /**
     * True selects the first host of each pair below. It is set from the settings key in
     * initMonitor, defaults to true when the key is absent, and is updated by the settings
     * listener.
     */
    private var mUseGPMDomain = true //使用gpm域名还是旧域名

    private fun getGpmVaHost(): String {
        return if (mUseGPMDomain) "https://metrics-va.intl-cloud.example" else "https://metrics.intl-legacy.example"
    }

    private fun getGpmSgHost(): String  {
        return if (mUseGPMDomain) "https://metrics-sg.intl-cloud.example" else "https://metrics.intl-cloud.example"
    }

    /**
     * Region is checked first and the domain flag second. A user in America gets the VA host with
     * this path, and anyone else gets the SG host, each taken from the pair the flag picks.
     */
    private fun getSettingsUrl(): String {
        return if (I18nUtils.isAmerica()) {
            getGpmVaHost() + "/monitor/appmonitor/v2/settings"
        } else {
            getGpmSgHost() + "/monitor/appmonitor/v2/settings"
        }
    }

    private fun getCollectUrl(): String {
        return if (I18nUtils.isAmerica()) {
            getGpmVaHost() + "/monitor/collect/"
        } else {
            getGpmSgHost() + "/monitor/collect/"
        }
    }

    /**
     * Used only for non-i18n builds. It ignores region and switches on the domain flag alone.
     */
    private fun getLegacySettingsUrl(): String {
        return if (mUseGPMDomain) "https://metrics-new.cn-cloud.example/monitor/appmonitor/v2/settings" else "https://metrics.cn-cloud.example/monitor/appmonitor/v2/settings"
    }

    private fun getLegacyCollectUrl(): String {
        return if (mUseGPMDomain) "https://metrics-new.cn-cloud.example/monitor/collect/" else "https://metrics.cn-cloud.example/monitor/collect/"
    }

    private const val monitorAid = "MONITOR_APP_ID"

    /**
     * sdk初始化时上报服务属性
     */
    fun initMonitor(context: Context, did: String?, config: SdkConfig?, ext: Map<String, String>?) {
        if (!isMonitorEnabled()) return
        val params = JSONObject()
        params.put("device_id", did)
        params.put("channel", config?.channel)
        params.put("host_aid", config?.appId)
        params.put("app_version", if (isCnFlavor()) GameSdkConfig.SDK_VERSION else GameSdkConfig.GLOBAL_SDK_VERSION)
        // A configured value of 0 counts as unset, so the app's own version code from AppUtils is
        // reported instead. For example, config 0 with app version code 57 reports 57.
        val updateVersionCode: Int = if (SdkCoreData.getInstance().config.updateVersionCode == 0) {
            AppUtils.getVersionCode(context)
        } else SdkCoreData.getInstance().config.updateVersionCode
        params.put("update_version_code", updateVersionCode)
        params.put("git_sha", "36460b9e0f")
        params.put("git_branch", "HEAD")
        params.put("sdkVersion", "2.10.0-dev12")
        params.put("gm_patch_version", GameSdkConfig.getGMPatchVersion())
        // These are added after the fixed keys, so an ext entry with the same name replaces the
        // value set above.
        ext?.forEach { (key, value) ->
            params.put(key, value)
        }
        val prefs = SettingsHelper.getInstance(context).fetch()
        mUseGPMDomain = prefs.getSettingsJson().optBoolean(MONITOR_DOMAIN_SWITCH_KEY, true)
        // follow later changes of the domain switch
        prefs.addUpdateListener { settingsJson ->
            mUseGPMDomain = settingsJson.optBoolean(MONITOR_DOMAIN_SWITCH_KEY, true)
        }

        // The URL lists are built once here from the current flag. A later listener update changes
        // mUseGPMDomain but does not rebuild the lists already passed to l.
        if (isI18nFlavor()) {
            //国际版
            l.a(monitorAid, mutableListOf(getSettingsUrl()))
            l.c(monitorAid, mutableListOf(getCollectUrl()))
        } else {
            l.a(monitorAid, mutableListOf(getLegacySettingsUrl()))
            l.c(monitorAid, mutableListOf(getLegacyCollectUrl()))
        }

        // This step is skipped when there is no application context, yet the original context is
        // what gets passed on.
        context.applicationContext?.let {
            l.a(context, monitorAid, params, MonitorParamsCallback(context, params, config))
        }
    }

    fun monitorStatusAndDuration(
            serviceName: String?,
            status: Int?,
            duration: JSONObject?,
            logExtr: JSONObject?
    ) {
        if (!isMonitorEnabled()) return
        // A null status is reported as 0.
        l.a(monitorAid).a(serviceName, status ?: 0, duration, logExtr)
    }

    fun monitorCommonLog(
            logType: String?,
            logExtr: JSONObject?
    ) {
        if (!isMonitorEnabled()) return
        l.a(monitorAid).a(logType, logExtr)
    }

    fun monitorEvent(
            serviceName: String?,
            category: JSONObject?,
            metric: JSONObject?,
            logExtr: JSONObject?
    ) {
        if (!isMonitorEnabled()) return
        l.a(monitorAid).a(serviceName, category, metric, logExtr)
    }

    /**
     * Not guarded by isMonitorEnabled; it returns whatever c gives for this log type.
     */
    fun getLogTypeSwitch(logType: String) : Boolean {
        return l.a(monitorAid).c(logType)
    }

    fun monitorApiError(
            duration: Long,
            sendTime: Long,
            sendUrl: String?,
            sendIp: String?,
            traceCode: String?,
            status: Int,
            extJson: JSONObject?
    ) {
        if (!isMonitorEnabled()) return
        l.a(monitorAid).b(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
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
        if (!isMonitorEnabled()) return
        l.a(monitorAid)
        l.a(monitorAid).a(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * Handed to l during initMonitor. a() supplies the AppLog session key, and b() supplies a
     * string map describing the build region, SDK version and host app id.
     */
    private class MonitorParamsCallback(
            private val context: Context,
            private val params: JSONObject,
            private val config: SdkConfig?
    ) : k.b_2, k.c {
        override fun a(): String {
            return AppLog.getSessionKey()
        }

        override fun b(): Map<String, String> {
            // LinkedHashMap keeps insertion order. An i18n build gives gm_region oversea,
            // gm_version GLOBAL_SDK_VERSION, host_appid and oversea=1. Otherwise it gives domestic
            // with SDK_VERSION and no oversea key. host_appid is empty when config is null.
            val result: MutableMap<String, String> = LinkedHashMap()
            result["gm_region"] = if (isI18nFlavor()) "oversea" else "domestic"
            result["gm_version"] = if (isI18nFlavor()) GameSdkConfig.GLOBAL_SDK_VERSION else GameSdkConfig.SDK_VERSION
            result["host_appid"] = config?.appId ?: ""
            if (isI18nFlavor()) {
                result["oversea"] = "1"
            }
            return result
        }
    }

    /**
     * Returns true, so none of the early returns above are taken.
     */
    private fun isMonitorEnabled(): Boolean {
        return true
    }
}
