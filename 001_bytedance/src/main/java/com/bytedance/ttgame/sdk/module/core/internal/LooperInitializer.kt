/*
 * Prepares an Android Looper for whichever thread runs this job.
 */
package com.bytedance.ttgame.sdk.module.core.internal

import android.os.Looper

internal object LooperInitializer : Runnable {
    override fun run() {
        Looper.prepare()
    }

}
