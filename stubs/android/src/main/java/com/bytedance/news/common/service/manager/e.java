package com.bytedance.news.common.service.manager;

/** Stand-in: the service registry under the short name its generated callers use; same registry as {@link ServiceManager}. */
public final class e {
    private e() {
    }

    public static <T> T a(Class<T> type) {
        return ServiceManager.getService(type);
    }
}
