/*
 * Logging sink with tagged debug and warning levels, plus an enabled switch that callers can
 * check.
 */
package com.bytedance.monitor.task;

public interface Logger2 {
    void logDebug(String tag, String msg);

    void logWarn(String tag, String msg);

    boolean isEnabled();
}
