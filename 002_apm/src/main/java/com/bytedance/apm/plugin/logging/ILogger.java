/*
 * Logging contract with four levels; implementations here print a call when their level is at
 * least that call's constant.
 */
package com.bytedance.apm.plugin.logging;

public interface ILogger {
    int DEBUG = 4;
    int INFO = 3;
    int WARNING = 2;
    int ERROR = 1;

    void info(String... s);

    void debug(String... s);

    void warn(String... s);

    void error(String... s);

    void log(int flag, String... params);

    int getLevel();

    void setLevel(int level);
}
