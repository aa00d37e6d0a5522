package com.bytedance.apm.handler;

/** Held by ApmInitConfig for the host app; the APM core reads no member of it. */
public interface StatsCollector {
}
