package com.ss.android.ugc.bytex.common.log;

/**
 * Stand-in for the plugin framework's {@code ILogger}: the build log of one plugin.
 */
public interface ILogger {
    void i(String msg);

    void d(String msg);

    void d(String tag, String msg);
}
