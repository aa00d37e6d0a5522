/*
 * Implements TraceApi over a DispatchListener. It turns scene start/stop calls or explicit time
 * ranges into a SceneInfo holding a method-stack tree and its key. start stores the uptime of a
 * scene and makes sure TraceSession is initialised. stop looks up that time and calls collect,
 * which posts to the main thread so the listener's record snapshot is taken there. The stacks come
 * back on a worker thread, where StackBuilder builds the tree, renders its text and derives a key.
 * It can also report a drop-frame event before the callback gets the result.
 */
package com.bytedance.apm.block.trace;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bytedance.apm.ApmCore;
import com.bytedance.apm.block.scene.DispatchListener;
import com.bytedance.apm.block.stack.StackBuilder;
import com.bytedance.apm.block.stack.StackNode;
import com.bytedance.apm.block.stack.TraceSession;
import com.bytedance.apm.config.ConfigCenter;
import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.apm.filter.FilterManager;
import com.bytedance.apm.log.ApmLog;
import com.bytedance.apm.report.event.DropFrameEvent;
import com.bytedance.apm.report.manager.ReportManager;
import com.bytedance.apm.trace.helper.TraceHelper;
import com.bytedance.apm.util.UuidUtils;
import com.bytedance.monitor.collector.MonitorCollector;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MethodTraceManager implements TraceApi {
    public final String simpleName = getClass().getSimpleName();
    /**
     * Every entry point checks for null, and collectOnMainThread then answers the callback with
     * null.
     */
    private DispatchListener collector;
    /**
     * Runs collection on the main looper, the same thread the dispatch callbacks use to change the
     * listener's records.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static volatile int nextSceneId = 1048573;

    private Map<String, Integer> sceneIds = new ConcurrentHashMap<>();
    /**
     * A concurrent map because start and stop may come from different threads; a repeated start
     * for a scene overwrites its earlier time.
     */
    private Map<String, Long> startTimes = new ConcurrentHashMap<>();

    private int stackDepth;

    public MethodTraceManager(@NonNull DispatchListener collector) {
        this.collector = collector;
    }

    @Override public void start(String scene) {
        ApmLog.log("SceneMethodsInfo", " start: " + scene + "  mMethodCollector " + this.collector);
        if (collector == null) return;

        long startTime = now();

        boolean isInit = TraceSession.getInstance().isInit();

        ApmLog.log("SceneMethodsInfo", " start:   isInit? " + isInit);
        // TraceSession is initialised by the first start call only.
        if (!isInit) {
            TraceSession.getInstance().init();
        }

        startTimes.put(scene, startTime);
    }

    @Override public void stop(String scene, Callback<SceneInfo> callback) {
        stop(scene, false, callback);
    }

    @Override
    public void stop(String scene, boolean evilLog, Callback<SceneInfo> callback) {
        if (collector == null) return;

        long stopTime = now();
        // Falls back to 0 when start was never called for this scene.
        long startTime = orZero(startTimes.get(scene));

        collect(startTime, stopTime, evilLog, callback);
    }

    @Override
    public void collect(long startTime, long endTime, Callback<SceneInfo> callback) {
        // The collect overloads default evilLog to true, while stop(scene, callback) defaults it
        // to false.
        collect(startTime, endTime, true, callback);
    }

    @Override
    public void collect(final long startTime, final long endTime, final boolean evilLog, final Callback<SceneInfo> callback) {
        // Posting makes collectRange copy the dispatch records on the main thread, even when
        // collect is called from another thread.
        mainHandler.post(new Runnable() {
            @Override public void run() {
                collectOnMainThread(startTime, endTime, evilLog, callback);
            }
        });
    }

    private void collectOnMainThread(final long startTime, final long endTime, final boolean evilLog,
                                     final Callback<SceneInfo> callback) {
        if (collector == null) {
            if (callback != null) callback.onResult(null);
            return;
        }

        // This callback runs on the listener's worker thread, which is why buildResult is marked
        // @WorkerThread.
        collector.collectRange(startTime, endTime, new Callback<long[]>() {
            @Override public void onResult(@Nullable long[] stacks) {
                // A missing or empty stack array gives the caller null rather than an empty
                // SceneInfo.
                if (stacks == null || stacks.length == 0) {
                    if (callback != null) callback.onResult(null);
                    return;
                }
                ApmLog.log("SceneMethodsInfo", "s2 copyData result: " + stacks.length);
                buildResult(startTime, endTime, evilLog, stacks, callback);
            }
        });
    }

    @WorkerThread private void buildResult(final long startTime,
                                           final long endTime,
                                           final boolean evilLog,
                                           final long[] stacks,
                                           final Callback<SceneInfo> callback) {
        final LinkedList<StackNode> structure = new LinkedList<>();
        // buildStack fills structure in place and returns the stack key, and both go into the
        // SceneInfo.
        final String key = buildStack(startTime, endTime, stacks, structure, evilLog);
        final SceneInfo result = new SceneInfo(structure, key);
        if (callback != null) callback.onResult(result);
    }


    private long now() {
        // Uptime milliseconds, the same clock whose values DispatchMonitor shifts by
        // MethodDataStore's base time.
        return SystemClock.uptimeMillis();
    }

    private int sceneIdOf(String scene) {
        Integer sceneId = sceneIds.get(scene);
        if (sceneId == null) {
            sceneId = nextSceneId--;
            sceneIds.put(scene, sceneId);
        }
        return sceneId;
    }

    private long orZero(Long time) {
        return time != null
            ? time
            : 0;
    }


    @WorkerThread
    private String buildStack(long startTime, long endTime,
                              long[] stacks,
                              LinkedList<StackNode> structure,
                              boolean evilLog) {
        long costTime = endTime - startTime;
        // 1048574 is the value DispatchMonitor treats as a proxy dispatch id.
        StackBuilder.build(1048574, stacks, structure, true, endTime, 5);

        ApmLog.log("SceneMethodsInfo", "s3 structuredDataToStack: " + structure.size());
        StringBuilder stackText = new StringBuilder();
        StringBuilder warper = new StringBuilder();
        // render writes the stack text into stackText and returns a time that is compared with the
        // scene duration.
        long stackTime = StackBuilder.render(structure, stackText, warper);
        // A 120 ms range whose rendered stack reports 150 ms uses 150 as the cost, so the key and
        // the report never show less than the stack time.
        long stackCostTime = Math.max(costTime, stackTime);

        String stackKey = StackBuilder.buildKey(structure, stackCostTime);
        ApmLog.log("SceneMethodsInfo", "s4 getTreeKey: " + structure.size() + ", stackKey: " + stackKey);

        if (evilLog) reportDropFrame(stackText, stackKey, stackCostTime);

        return stackKey;
    }

    private long elapsed(String scene, long now) {
        Long start = startTimes.get(scene);
        long elapsed = start != null ? now - start : 0;
        return elapsed < 0 ? 0 : elapsed;
    }

    private void reportDropFrame(StringBuilder stack, String stackKey, long costTime) {
        // Nothing is reported unless the drop_frame_stack switch is enabled in ConfigCenter.
        if (ConfigCenter.isEnabled("drop_frame_stack")) {
            String uuid = TraceSession.getInstance().getUuid();
            // A uuid is generated only when the session has none and is then stored, so later
            // reports in the session reuse it.
            if (uuid == null) {
                uuid = UuidUtils.generate();
                TraceSession.getInstance().setUuid(uuid);
            }

            String scene = TraceHelper.getSceneName();
            String activityName;
            // The scene name, when present, is put before the top activity class name, separated
            // by a comma.
            if (TextUtils.isEmpty(scene)) {
                activityName = ActivityLifeObserver.getInstance().getTopActivityClassName();
            } else {
                activityName = scene + "," + ActivityLifeObserver.getInstance().getTopActivityClassName();
            }

            try {
                JSONObject data = new JSONObject();
                String stackStr = stack.toString();
                MonitorCollector.getInstance().recordStack(stackStr);
                data.put("stack", stackStr);
                data.put("stack_key", stackKey);
                data.put("scene", activityName);
                data.put("cost_time", costTime);
                // cost_time and method_time both carry the same value.
                data.put("method_time", costTime);
                data.put("event_type", "lag_drop_frame");
                JSONObject filters = FilterManager.getInstance().getFilters();
                filters.put("crash_section", ApmCore.formatTime(System.currentTimeMillis()));
                filters.put("emuuid", uuid);

                data.put("filters", filters);
                ReportManager.getInstance().report(new DropFrameEvent("drop_frame_stack", data));

                ApmLog.log("SceneMethodsInfo", "report log " + data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
