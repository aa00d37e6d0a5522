/*
 * Holds one process-wide pair of executors, built once when the class loads and shared by every
 * caller. One is a pool of three daemon threads for network work. The other posts each task to the
 * main looper.
 */
package com.bytedance.ttgame.framework.module.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The SDK's shared executors: network I/O, and the main thread. */
public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    /**
     * At most three tasks run at once, and the rest wait in the pool's queue. Daemon threads do
     * not keep the process alive.
     */
    private final Executor networkIO = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "gsdk-network-io");
        thread.setDaemon(true);
        return thread;
    });
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Tasks always go through the message queue, even when called from the main thread.
            handler.post(command);
        }
    };

    private AppExecutors() {
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor networkIO() {
        return networkIO;
    }

    /** Posts to the main thread's looper. */
    public Executor mainThread() {
        return mainThread;
    }
}
