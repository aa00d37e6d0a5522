/*
 * Records the span of each proxy dispatch on the main thread, and later turns a time range into
 * method stacks. A proxy dispatch-in stores the MethodDataStore snapshot index and time in a
 * pending MethodSpan. The matching dispatch-out completes that span and appends it to a capped
 * list. collectRange copies the list on the calling thread, then a WorkExecutor job
 * binary-searches the copy for the spans that hold the start and end times. It asks
 * MethodDataStore for the stacks between those two indexes and passes them to the callback. Both
 * the dispatch calls and the copy have to run on the main thread, because that is the only thread
 * allowed to change the list.
 */
package com.bytedance.apm.block.scene;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bytedance.apm.block.stack.MethodDataStore;
import com.bytedance.apm.block.trace.TraceApi;
import com.bytedance.apm.log.ApmLog;
import com.bytedance.apm.thread.WorkExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class DispatchMonitor implements DispatchListener {
    private DispatchMonitor() {
    }

    public static DispatchMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder class on the first call to getInstance, which creates the
     * single instance once and without locking.
     */
    private static final class InstanceHolder {
        private static final DispatchMonitor INSTANCE = new DispatchMonitor();
    }

    /**
     * Calls that arrive on any other thread return at once, so only the main thread changes
     * records and currentRecord.
     */
    private static final long mainThreadId = Looper.getMainLooper().getThread().getId();

    /**
     * Once enabled, every proxy dispatch-in is logged until the next proxy dispatch-out, which
     * logs once and switches this flag back off.
     */
    private static boolean loggingEnabled;

    public static void enableLogging() {
        loggingEnabled = true;
    }

    /**
     * Used in two ways: as a recorded dispatch with in and out indexes and times, or as a search
     * key that sets only findTime.
     */
    private static class MethodSpan {
        int inMethodIndex;
        int outMethodIndex;

        long startTime;
        long endTime;

        /**
         * Stays 0 in recorded spans; findIndex sets it only on the search key.
         */
        long findTime;

        public MethodSpan(long findTime) {
            this.findTime = findTime;
        }

        public MethodSpan(int inMethodIndex, long startTime) {
            this.inMethodIndex = inMethodIndex;
            this.startTime = startTime;
        }

        public void setOutAndEnd(int outMethodIndex, long endTime) {
            this.outMethodIndex = outMethodIndex;
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            return "{" +
                "inMethodIndex=" + inMethodIndex +
                ", outMethodIndex=" + outMethodIndex +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", findTime=" + findTime +
                '}';
        }
    }

    /**
     * Because the size check comes before add, records holds at most 60001 spans, and the oldest
     * is dropped first.
     */
    private static final int maxRecords = 60000;
    /**
     * Spans are appended when each dispatch ends, in ascending time order, and findIndex's binary
     * search depends on that order.
     */
    private final LinkedList<MethodSpan> records = new LinkedList<>();
    /**
     * Set by a proxy dispatch-in and completed by the next proxy dispatch-out.
     */
    private MethodSpan currentRecord = null;

    @Override public void dispatchIn(long beginTime) {
        // A call counts as a proxy only when its value equals 1048574, the same value
        // MethodTraceManager passes to StackBuilder.build.
        dispatchIn(beginTime, (beginTime == 1048574L));
    }

    @Override public void dispatchIn(long beginTime, boolean isProxy) {
        if (Thread.currentThread().getId() != mainThreadId) return;

        // recordIn runs for every main-thread call, but only proxy calls open a span.
        MethodDataStore.recordIn((int) beginTime, isProxy);

        if (isProxy) {
            MethodDataStore store = MethodDataStore.getInstance();
            MethodDataStore.Snapshot snapshot = store.getSnapshot(String.valueOf(beginTime));

            if (loggingEnabled) ApmLog.log("SceneMethodsInfo", "looper-dispatch-in");

            // The snapshot's index and time become the span's start, and dispatchOut fills in its
            // end.
            currentRecord = new MethodSpan(snapshot.index, snapshot.time);
        }
    }

    @Override public void dispatchOut(long endTime) {
        dispatchOut(endTime, (endTime == 1048574L));
    }

    @Override public void dispatchOut(long endTime, boolean isProxy) {
        if (Thread.currentThread().getId() != mainThreadId) return;

        MethodDataStore.recordOut((int) endTime, isProxy);

        if (isProxy) {
            MethodDataStore store = MethodDataStore.getInstance();
            MethodDataStore.Snapshot snapshot = store.getSnapshot(String.valueOf(endTime));

            // Stays null until the first proxy dispatch-in, so a dispatch-out before that adds no
            // span.
            if (currentRecord != null) {
                currentRecord.setOutAndEnd(snapshot.index, snapshot.time);
                if (records.size() > maxRecords) records.removeFirst();
                records.add(currentRecord);
            }

            if (loggingEnabled) {
                ApmLog.log("SceneMethodsInfo", "looper-dispatch-out");
                loggingEnabled = false;
            }
        }
    }

    @Override
    public void collectRange(final long startTime, final long endTime, final TraceApi.Callback<long[]> callback) {
        // The copy is taken on the calling thread, which is the main thread when it comes through
        // MethodTraceManager. The worker then gets a stable, index-addressable list while records
        // keeps changing.
        List<MethodSpan> recordContainer = new ArrayList<>(records);

        /* prepare at main thread, and process at job thread. */
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override public void run() {
                queryStacks(recordContainer, startTime, endTime, callback);
            }
        });
    }

    private void queryStacks(@NonNull List<MethodSpan> container,
                             long startTime,
                             long endTime,
                             TraceApi.Callback<long[]> callback) {

        // Both bounds are shifted by MethodDataStore's base time so they can be compared with the
        // span times.
        startTime = startTime - MethodDataStore.getBaseTime();
        endTime = endTime - MethodDataStore.getBaseTime();

        // Clamp the end time to the end of the last recorded dispatch.
        int size = container.size();
        // Suppose the last span ends at 500 and the request ends at 620: endTime becomes 500, so
        // the end lookup lands in the last span and does not miss.
        if (size > 0) endTime = Math.min(endTime, container.get(size - 1).endTime);

        // Locate dispatch point for both start and end time.
        int inMethodIndex = findIndex(container, startTime, true);
        // The start maps to the covering span's in index, and the end maps to its out index.
        int outMethodIndex = findIndex(container, endTime, false);

        // Copy data from MethodDataStore.
        MethodDataStore store = MethodDataStore.getInstance();
        // An index is -1 when no recorded span covers its time.
        long[] stacks = store.collectStacks(inMethodIndex, outMethodIndex);

        // The callback runs on the WorkExecutor thread, not on the main thread.
        if (callback != null) callback.onResult(stacks);
    }


    /**
     * Given spans [10,20] and [30,40], time 35 compares below the first span, moves right, and
     * matches the second span, giving index 1. Time 25 falls between the two spans, so
     * binarySearch returns -2 and the method returns -1.
     */
    @WorkerThread private int findIndex(@NonNull List<MethodSpan> container, final long findTime, boolean forInTime) {
        MethodSpan key = new MethodSpan(findTime);
        Comparator<MethodSpan> comparator = new Comparator<MethodSpan>() {
            // o1 is the list element, o2 is the searched key.
            @Override public int compare(MethodSpan o1, MethodSpan o2) {
                if (o2.findTime > 0) {
                    if (o2.findTime >= o1.startTime && o2.findTime <= o1.endTime) {
                        ApmLog.log("SceneMethodsInfo", "s3 findMessageIndex !!!");
                        return 0;
                    }
                    // Returns 1 when the key is before the span, which moves the search left, and
                    // -1 when it is after, which moves it right.
                    return o2.findTime < o1.startTime ? 1 : -1;
                }
                return 0;
            }
        };
        int index = Collections.binarySearch(container, key, comparator);
        if (index >= 0) {
            MethodSpan span = container.get(index);
            if (span != null) {
                ApmLog.log("SceneMethodsInfo", "s4 findMessageIndex index: " + span + " / time: " + findTime);
                return forInTime
                    ? span.inMethodIndex
                    : span.outMethodIndex;
            }
        }
        return -1;
    }
}
