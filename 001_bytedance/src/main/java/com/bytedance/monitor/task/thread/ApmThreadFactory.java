/*
 * Builds background-priority threads that wrap each submitted runnable. On start, each thread
 * notifies the optional listener with its id, then runs the runnable. Any Throwable it throws is
 * printed, reported through MonitorUtils as "task-run-error" and logged as a warning when a logger
 * is set, so the thread ends quietly instead of reaching the uncaught-exception handler. The
 * listener and logger are read when the thread runs, not when it is created, so a setter called
 * before start still takes effect.
 */
package com.bytedance.monitor.task.thread;

import android.os.Process;

import androidx.annotation.NonNull;

import com.bytedance.monitor.task.Logger2;
import com.bytedance.monitor.task.MonitorUtils;

import java.util.concurrent.ThreadFactory;

public class ApmThreadFactory implements ThreadFactory {
    private final String prefix;
    private Logger2 logger;
    public final String tag = getClass().getSimpleName();
    private ThreadStartListener listener;

    public ApmThreadFactory(@NonNull String prefix) {
        // Every thread made by one factory gets this same name, so threads cannot be told apart by
        // name alone.
        this.prefix = "APM_" + prefix;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                if (listener != null) {
                    listener.onThreadStart(Thread.currentThread().getId());
                }
                try {
                    if (runnable != null)
                        runnable.run();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    MonitorUtils.getInstance().reportError(throwable, "task-run-error");
                    if (logger != null) {
                        logger.logWarn(tag, throwable.getMessage());
                    }
                }
            }
        }, prefix);
    }

    public void setLogger(Logger2 logger) {
        this.logger = logger;
    }

    public void setListener(ThreadStartListener listener) {
        this.listener = listener;
    }

    public interface ThreadStartListener {
        void onThreadStart(long threadId);
    }
}
