/*
 * Runs submitted jobs one at a time on a single worker thread, whose first queued job prepares a
 * Looper on that thread.
 */
package com.bytedance.ttgame.sdk.module.core.internal

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object BackgroundExecutor {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    init {
        executor.execute(LooperInitializer)
    }

    fun execute(job: Runnable) {
        executor.execute(job)
    }
}
