package com.bytedance.ttgame.framework.module.applog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the AppLog services the SDK registers at start, one per interface. */
public final class AppLogServiceRegistry {
    private static final AppLogServiceRegistry INSTANCE = new AppLogServiceRegistry();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private AppLogServiceRegistry() {
    }

    public static AppLogServiceRegistry getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The registered service, or null. */
    public <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }
}
