/*
 * Null-safe string checks, where a string of only spaces counts as non-empty.
 */
package com.bytedance.ttgame.framework.module.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
