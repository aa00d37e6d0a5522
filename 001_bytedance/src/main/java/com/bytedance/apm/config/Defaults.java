package com.bytedance.apm.config;

/** Starting values of the ApmInitConfig flags that a builder takes as they are. */
final class Defaults {
    static final boolean SDK_ENABLED = true;
    static final boolean IPV6_ENABLED = false;
    static final boolean SAMPLE_ENABLED = false;

    private Defaults() {
    }
}
