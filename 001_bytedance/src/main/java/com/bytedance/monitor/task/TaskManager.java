/*
 * Extends the TaskScheduler contract with per-TaskType handlers and thread ids, a replaceable
 * ExecutorService, a logger accessor and error reporting. ErrorCallback is the type that
 * setErrorCallback registers to receive reported errors.
 */
package com.bytedance.monitor.task;

import android.os.Handler;

import com.bytedance.monitor.task.thread.TaskScheduler;

import java.util.concurrent.ExecutorService;

/**
 * 负责具体 TASK 任务的执行
 */
public interface TaskManager extends TaskScheduler {
    Handler createHandler(TaskType taskType);

    void setExecutor(ExecutorService executor);

    ExecutorService getExecutor();

    Logger2 getLogger();

    long getThreadId(TaskType taskType);

    void reportError(Throwable throwable, String devInfo);

    void setErrorCallback(ErrorCallback callback);

    interface ErrorCallback {
        void onError(Throwable throwable, String devInfo);
    }
}
