package com.bytedance.apm.block.trace;

import androidx.annotation.Nullable;

/**
 * Scene-based and time-range method-stack collection. Results are always delivered through a
 * callback, never returned.
 */
public interface TraceApi {
    /**
     * @param scene 场景名称
     */
    void start(String scene);

    /**
     * 以异步方式收集上次埋点调用的开始到当前点的方法栈事件
     * @param scene 上次调用start时所指定的场景名称
     */
    void stop(String scene, Callback<SceneInfo> callback);
    /**
     * 以异步方式收集上次埋点调用的开始到当前点的方法栈事件
     * @param scene 上次调用start时所指定的场景名称
     *
     * @param evilLog 是否需要上报一次疑似卡顿，并且吐日志
     *
     */
    void stop(String scene, boolean evilLog, Callback<SceneInfo> callback);

    /**
     * 以异步方式收集指定时间区间内的方法栈事件
     */
    void collect(long startTime, long endTime, Callback<SceneInfo> callback);

    /**
     * 以异步方式收集指定时间区间内的方法栈事件
     *
     * @param evilLog 是否需要上报一次疑似卡顿，并且吐日志
     *
     */
    void collect(long startTime, long endTime, boolean evilLog, Callback<SceneInfo> callback);

    interface Callback<T> {
        /**
         * Receives null when there is no collector or no stack data in the range.
         */
        void onResult(@Nullable T result);
    }
}
