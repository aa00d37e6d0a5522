/*
 * Logger that discards every message: all output methods are empty, setLevel ignores its argument,
 * and getLevel always reports DEBUG.
 */
package com.bytedance.apm.plugin.logging;

public final class NullLogger implements ILogger {

    @Override
    public void log(int flag, String... params) {}

    @Override
    public void debug(String... s) {}

    @Override
    public void info(String... s) {}

    @Override
    public void error(String... s) {}

    @Override
    public void warn(String... s) {}

    @Override
    public int getLevel() {
        return DEBUG;
    }

    @Override
    public void setLevel(int level) {}
}
