package com.bytedance.news.common.settings.api;

/** Stand-in for the settings library's fetch, supplied by the app; may return null. */
public interface RequestService {
    Response request();
}
