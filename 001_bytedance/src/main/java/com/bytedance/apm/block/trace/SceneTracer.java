/*
 * Start/stop scene interface whose shared INSTANCE wraps a MethodTraceManager built over
 * MethodCollector's instance, passed in as its DispatchListener.
 */
package com.bytedance.apm.block.trace;

import android.util.Log;

import com.bytedance.apm.ApmCore;
import com.bytedance.frameworks.apm.trace.MethodCollector;

public interface SceneTracer {
    void start(String scene);
    void stop(String scene);

    SceneTracer INSTANCE = new SceneTracer() {
        private TraceApi traceApi;
        {
            traceApi = new MethodTraceManager(MethodCollector.getInstance());
        }

        @Override public void start(String scene) {
            traceApi.start(scene);
        }

        @Override public void stop(String scene) {
            // Uses the stop overload without drop-frame reporting and logs the result only in
            // debug builds.
            traceApi.stop(scene, new TraceApi.Callback<SceneInfo>() {
                @Override public void onResult(SceneInfo sceneInfo) {
                    if (ApmCore.isDebug()) {
                        Log.d("SceneMethodsInfo", "stop: " + scene + "\n" + sceneInfo);
                    }
                }
            });
        }
    };
}
