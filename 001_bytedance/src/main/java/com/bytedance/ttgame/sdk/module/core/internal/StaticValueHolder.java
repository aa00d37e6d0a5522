/*
 * Holds one static string, empty at start, that any code can read or replace.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

public class StaticValueHolder {
    private static String value = "";

    public static String getValue() {
        return value;
    }

    public static void setValue(String value) {
        StaticValueHolder.value = value;
    }
}
