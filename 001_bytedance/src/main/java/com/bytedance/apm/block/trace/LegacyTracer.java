/*
 * Start/stop scene interface whose shared INSTANCE forwards each call directly to TraceHelper's
 * static start and stop.
 */
package com.bytedance.apm.block.trace;

import com.bytedance.apm.trace.helper.TraceHelper;

public interface LegacyTracer {
    void start(String scene);

    void stop(String scene);

    LegacyTracer INSTANCE = new LegacyTracer() {
        @Override public void start(String scene) {
            TraceHelper.start(scene);
        }

        @Override public void stop(String scene) {
            TraceHelper.stop(scene);
        }
    };
}
