package com.bytedance.services.apm.api;

/** A listener on the APM; debug-only ones are kept only while the APM's debug flag is on. */
public interface Listener {
    boolean isDebugOnly();
}
