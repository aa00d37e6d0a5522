/*
 * Supplies APM with the user id, common request parameters and session key. Each value is read
 * fresh from GameSdkConfig, NetUtil or AppLog whenever it is requested.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor

import com.bytedance.apm.core.CoreContext
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.NetUtil
import timber.log.Timber

class MonitorConfigProvider internal constructor() : CoreContext {

    override fun getUid(): Long {
        // A unique id that does not parse as a number is logged and reported as uid 0.
        var uid = 0L
        try {
            uid = GameSdkConfig.getUniqueId().toLong()
        } catch (e: NumberFormatException) {
            Timber.e("monitor get uid error: ${e.message}")
        }
        return uid
    }

    override fun getCommonParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = mutableMapOf()
        NetUtil.putCommonParams(params, true)
        return params
    }

    override fun getSessionId(): String {
        return AppLog.getSessionKey()
    }
}
