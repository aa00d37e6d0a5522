package com.bytedance.news.common.settings.api;

/** Stand-in for the settings library's storage handed to each {@code X$$Impl}. */
public interface e {
    /** Puts a value; it is written by {@link #b()}. */
    void a(String key, String value);

    /** Writes what was put. */
    void b();

    /** Whether a value is stored under the key. */
    boolean h(String key);

    String a(String key);
}
