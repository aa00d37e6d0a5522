package com.ss.android.ugc.bytex.common.utils;

/**
 * Stand-in for the plugin framework's {@code Utils}: name conversions.
 */
public final class Utils {
    private Utils() {
    }

    /** {@code a/b/C.class} gives {@code a/b/C}. */
    public static String getClassName(String relativePath) {
        return relativePath.endsWith(".class") ? relativePath.substring(0, relativePath.length() - ".class".length()) : relativePath;
    }

    public static String replaceSlash2Dot(String name) {
        return name.replace('/', '.');
    }

    public static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
