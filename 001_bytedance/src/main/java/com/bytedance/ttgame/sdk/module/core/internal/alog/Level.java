package com.bytedance.ttgame.sdk.module.core.internal.alog;

/** The levels LogManager writes at. */
public enum Level {
    DEBUG, INFO, WARN, ERROR
}
