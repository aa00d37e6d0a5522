/*
 * Defines callbacks for main-looper dispatch entry and exit times, with a proxy flag, plus an
 * asynchronous request for method stacks within a time range.
 */
package com.bytedance.apm.block.scene;

import com.bytedance.apm.block.trace.TraceApi;

public interface DispatchListener {
    void dispatchIn(long beginTime);

    void dispatchIn(long beginTime, boolean isProxy);

    void dispatchOut(long endTime);

    void dispatchOut(long endTime, boolean isProxy);

    /* 支持时间区间的方法栈收集，并且是异步的 */
    void collectRange(long startTime, long endTime, TraceApi.Callback<long[]> callback);
}
