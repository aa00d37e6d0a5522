package com.bytedance.ttgame.sdk.module.utils;

public final class NumberUtils {
    private NumberUtils() {
    }

    /** The number in the text, or the default when there is none. */
    public static int getInteger(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
