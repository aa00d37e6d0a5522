/*
 * Runs Task objects on its own looper thread. Until onLooperPrepared creates the handler, post and
 * postDelayed park tasks with their delays in pendingTasks, and the looper thread posts them once
 * the handler exists. A post made from the looper thread itself runs inline.
 * scheduleWithFixedDelay wraps the task in a runnable that reposts itself. The chain stops when
 * remove marks the task canceled or a newer schedule of the same task replaces its chain token;
 * both are keyed by task hashCode.
 */
package com.bytedance.monitor.task.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Printer;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.bytedance.monitor.task.Logger2;
import com.bytedance.monitor.task.MonitorUtils;
import com.bytedance.monitor.task.Task;

import java.util.LinkedList;
import java.util.List;

public class TaskHandlerThread extends HandlerThread implements TaskScheduler {
    /**
     * 表示该线程是否可以运行，添加任务等。
     */
    private volatile Handler handler;
    private Looper looper;
    private Logger2 logger;
    /**
     * Keyed by task hashCode, so tasks with equal hash codes share one flag; an absent key reads
     * as false.
     */
    private SparseBooleanArray canceledTasks = new SparseBooleanArray();
    /**
     * The token of each task's latest fixed-delay chain; an older chain stops at its next run. Both
     * arrays are read and written under the canceledTasks lock.
     */
    private final SparseArray<Object> fixedDelayChains = new SparseArray<>();
    public final String tag = getClass().getSimpleName();
    /**
     * Tasks submitted before the handler exists, each with its requested delay; guarded by its own
     * lock.
     */
    private final List<PendingTask> pendingTasks = new LinkedList<>();
    private String threadName;

    private static class PendingTask {
        Task task;
        long delay;

        public PendingTask(Task task, long delay) {
            this.task = task;
            this.delay = delay;
        }
    }

    public TaskHandlerThread(String name, int priority) {
        super(name, priority);
        threadName = name;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        looper = Looper.myLooper();
        // The handler is assigned before the flush. If enqueueWaiting sees it as null under the
        // pendingTasks lock, the flush has not yet read the list, so the parked entry is still
        // posted.
        handler = new Handler(looper);
        flushWaitingTasks();

        // Catching inside the retry loop keeps the thread alive after a task throws, and the next
        // loop() call keeps serving the messages still queued.
        while (true) {
            try {
                Looper.loop();
                // loop() only returns normally once the looper has quit
                break;
            } catch (Throwable e) {
                if (logger != null) {
                    logger.logWarn(Thread.currentThread().getName(), e.getMessage());
                }
                MonitorUtils.getInstance().reportError(e, "task-run-error");
            }
        }
    }

    /**
     * Each delay counts from the flush, not from submission: a task posted with 500 ms that waited
     * 200 ms for the looper runs about 700 ms after it was submitted.
     */
    private void flushWaitingTasks() {
        if (handler == null) {
            return;
        }
        synchronized (pendingTasks) {
            for (PendingTask pendingTask : pendingTasks) {
                handler.postDelayed(pendingTask.task, pendingTask.delay);
            }
        }
    }

    private boolean isInTargetThread() {
        return looper == Looper.myLooper();
    }

    @Override
    public void post(Task task) {
        if (task == null) {
            return;
        }
        if (handler == null) {
            logWarn("post failed!, mRealHandler is null " + MonitorUtils.describe(task));
            enqueueWaiting(task, 0);
        } else if (isInTargetThread()) {
            logDebug("inTargetThread, execute now");
            runNow(task);
        } else {
            if (isLogging()) {
                logDebug("post " + MonitorUtils.describe(task));
            }
            handler.post(task);
        }
    }

    private boolean isLogging() {
        return logger != null && logger.isEnabled();
    }

    private void runNow(Task task) {
        if (task != null) {
            task.run();
        }
    }

    @Override
    public void remove(Task task) {
        if (task == null) {
            return;
        }
        if (handler == null) {
            logWarn("removeCallbacks failed!, mRealHandler is null " + MonitorUtils.describe(task));
        } else {
            if (isLogging()) {
                logDebug("removeTask " + MonitorUtils.describe(task));
            }
            // removeCallbacks drops only this exact Runnable. A fixed-delay chain is posted as a
            // different wrapper, so the flag set below is what stops that chain at its next run.
            handler.removeCallbacks(task);
            //标记一下 task 已被移除
            synchronized (canceledTasks) {
                canceledTasks.put(task.hashCode(), true);
            }
        }

    }

    @Override
    public void shutdown() {
        // quit() stops the looper and discards messages still queued; tasks parked in pendingTasks
        // are dropped as well.
        quit();
        pendingTasks.clear();
    }

    @Override
    public void postDelayed(Task task, long delayMillis) {
        if (task == null) {
            return;
        }
        if (handler == null) {
            logWarn("postDelayed failed!, mRealHandler is null " + MonitorUtils.describe(task));
            enqueueWaiting(task, delayMillis);
        } else {
            if (isLogging()) {
                logDebug("postDelayed " + MonitorUtils.describe(task));
            }
            handler.postDelayed(task, delayMillis);
        }
    }

    private void enqueueWaiting(Task task, long delay) {
        // The handler check is repeated under the lock that flushWaitingTasks holds. Either the
        // task is in the list before the flush reads it, or it is posted directly.
        synchronized (pendingTasks) {
            // The looper may have flushed the list since the caller saw no handler.
            if (handler != null) {
                handler.postDelayed(task, delay);
                return;
            }
            pendingTasks.add(new PendingTask(task, delay));
            logDebug("enqueueWaitLooperPrepared " + pendingTasks.size());
        }
    }

    @Override
    public void setLogger(Logger2 logger) {
        this.logger = logger;

        // Takes effect only when the looper already exists, so a logger set before the thread
        // prepares its looper installs no printer; the printer discards every line it gets.
        if (this.logger != null && this.logger.isEnabled() && looper != null) {
            looper.setMessageLogging(new Printer() {
                @Override
                public void println(String x) {
                }
            });
        }
    }

    @Override
    public boolean hasTask(Task task) {
        // Returns false while the handler is null, even when the task is parked. A fixed-delay
        // chain is queued as a wrapper, so it is not found by its task.
        return handler != null && handler.hasCallbacks(task);
    }

    public Handler getHandler() {
        return handler;
    }

    private Message obtainMessage(Runnable callback) {
        return Message.obtain(handler, callback);
    }

    private void logDebug(String msg) {
        MonitorUtils.logDebug(logger, tag, msg);
    }

    private void logWarn(String msg) {
        MonitorUtils.logWarn(logger, tag, msg);
    }

    @Override
    public void scheduleWithFixedDelay(final Task task, long initialDelayMillis, final long intervalMillis) {
        if (task == null) {
            return;
        }
        // Clears any earlier schedule of this task, then resets the flag so the new chain runs; an
        // earlier chain still queued stops at its next run, as its token is no longer the latest.
        remove(task);
        // A new token for each call; comparing identity against it tells this chain apart from any
        // earlier one.
        final Object chain = new Object();
        synchronized (canceledTasks) {
            canceledTasks.put(task.hashCode(), false);
            fixedDelayChains.put(task.hashCode(), chain);
        }
        // Posted through postDelayed, so the first run is parked like any other task while the
        // handler is null; later runs repost this wrapper on the handler directly.
        postDelayed(MonitorUtils.createTask(task.getName(), new Runnable() {
            @Override
            public void run() {
                boolean canceled;
                synchronized (canceledTasks) {
                    canceled = canceledTasks.get(task.hashCode()) || fixedDelayChains.get(task.hashCode()) != chain;
                }
                if (isLogging()) {
                    logDebug("scheduleWithFixedDelay run, canceled? " + canceled + ", " + MonitorUtils.describe(task));
                }
                if (!canceled) {
                    task.run();
                    logDebug("scheduleWithFixedDelay run");
                    if (handler != null) {
                        handler.postDelayed(this, intervalMillis);
                    }
                }
            }
        }), initialDelayMillis);
    }
}
