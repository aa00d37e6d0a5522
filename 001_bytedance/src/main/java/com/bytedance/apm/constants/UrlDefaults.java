package com.bytedance.apm.constants;

import java.util.Collections;
import java.util.List;

/**
 * Upload endpoints used when the host app sets none: event URLs are where the APM fetches its
 * settings, monitor URLs where it sends its records, data URLs where exceptions go.
 */
public final class UrlDefaults {
    public static final List<String> DEFAULT_EVENT_URLS =
            Collections.singletonList("https://mon.apm.example/monitor/appmonitor/v2/settings");
    public static final List<String> DEFAULT_MONITOR_URLS =
            Collections.singletonList("https://mon.apm.example/monitor/collect/");
    public static final List<String> DEFAULT_DATA_URLS =
            Collections.singletonList("https://mon.apm.example/monitor/collect/c/exception");

    private UrlDefaults() {
    }
}
