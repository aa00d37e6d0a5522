package com.bytedance.ttgame.framework.module.network.log;

/** Where ReleaseTree sends the lines it gets from Timber, one method per level. */
public interface ALogContext {
    void debug(String tag, String content);

    void info(String tag, String content);

    void warn(String tag, String content);

    void error(String tag, String content);
}
