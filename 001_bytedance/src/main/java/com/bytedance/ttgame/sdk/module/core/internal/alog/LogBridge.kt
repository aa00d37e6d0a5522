/*
 * Adapts the network module's ALogContext to LogManager. Each of the four severity methods maps to
 * the matching Level, and LogManager's status code is discarded.
 */
package com.bytedance.ttgame.sdk.module.core.internal.alog

import com.bytedance.ttgame.framework.module.network.log.ALogContext

class LogBridge internal constructor() : ALogContext {
    override fun warn(tag: String, content: String) {
        LogManager.log(Level.WARN, tag, content)
    }

    override fun error(tag: String, content: String) {
        LogManager.log(Level.ERROR, tag, content)
    }

    override fun debug(tag: String, content: String) {
        LogManager.log(Level.DEBUG, tag, content)
    }

    override fun info(tag: String, content: String) {
        LogManager.log(Level.INFO, tag, content)
    }
}
