package com.bytedance.news.common.settings.b;

/** Stand-in for the settings library's creator of setting value instances. */
public interface d {
    <T> T a(Class<T> cls);
}
