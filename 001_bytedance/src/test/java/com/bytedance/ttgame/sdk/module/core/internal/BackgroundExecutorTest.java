/*
 * Checks that BackgroundExecutor runs both of its jobs on the same thread, one other than the
 * caller's and with a Looper prepared on it, and that StaticValueHolder starts as an empty string
 * and returns what was last set.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundExecutorTest {
    @Test
    public void jobsRunInOrderOnOneWorkerThreadWithALooper() throws InterruptedException {
        Thread[] threads = new Thread[2];
        Looper[] loopers = new Looper[2];
        // Each job records its thread and looper in its own slot; the latch lets the test compare
        // them only after both have run.
        CountDownLatch done = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            int index = i;
            BackgroundExecutor.INSTANCE.execute(() -> {
                threads[index] = Thread.currentThread();
                loopers[index] = Looper.myLooper();
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), threads[0]);
        assertSame(threads[0], threads[1]);
        assertNotNull(loopers[0]);
        assertSame(loopers[0], loopers[1]);
    }

    @Test
    public void staticValueHolderKeepsWhatItIsGiven() {
        // The empty default is only seen if nothing else in the process has set the value first.
        assertEquals("", StaticValueHolder.getValue());
        StaticValueHolder.setValue("token");
        assertEquals("token", StaticValueHolder.getValue());
    }
}
