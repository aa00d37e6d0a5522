/*
 * Contract for posting, delaying, removing and repeating Task objects on one scheduler, with
 * shutdown and a logger hook.
 */
package com.bytedance.monitor.task.thread;

import com.bytedance.monitor.task.Logger2;
import com.bytedance.monitor.task.Task;

public interface TaskScheduler {
    void postDelayed(Task task, long delay);

    void post(Task task);

    void remove(Task task);

    void scheduleWithFixedDelay(Task task, long delay, long interval);

    boolean hasTask(Task task);

    void shutdown();

    void setLogger(Logger2 logger);
}
