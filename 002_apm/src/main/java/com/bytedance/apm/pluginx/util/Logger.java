/*
 * Forwards messages to the ILogger of a shared static Context and buffers instrumentation records
 * in four lists. setContext must be called before d, info or getLogger, because each of them
 * dereferences context. Instrumenters add records during a build, and outputFinalLog prints each
 * list under its own category tag, then empties all four.
 */
package com.bytedance.apm.pluginx.util;

import com.bytedance.apm.pluginx.Context;
import com.ss.android.ugc.bytex.common.log.ILogger;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class Logger {
    public static Context context;
    /**
     * Uses the default pattern for the default locale and only formats the timestamp prefix in d.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

    public static void setContext(Context context) {
        Logger.context = context;
    }

    public static void d(String message) {
        // d logs at the underlying logger's i level with a time prefix, while info logs at its d
        // level with a tag.
        context.getLogger().i("[" + simpleDateFormat.format(System.currentTimeMillis()) + "]" + message);
    }

    public static void info(String tag, String message) {
        context.getLogger().d(tag, message);
    }

    public static ILogger getLogger() {
        return context.getLogger();
    }

    // 列表
    public static List<String> sTimeList = new LinkedList<>();
    /**
     * The lists are static, so every visitor in the process appends to the same ones.
     */
    public static List<String> sUiClickList = new LinkedList<>();
    public static List<String> sUiPageList = new LinkedList<>();
    public static List<String> sReplaceList = new LinkedList<>();

    /**
     * Entries accumulate until outputFinalLog prints and clears them, so each build prints its own.
     */
    public static void addTimeLog(String log) {
        sTimeList.add(log);
    }

    public static void addUiClickLog(String log) {
        sUiClickList.add(log);
    }

    public static void addUiPageLog(String log) {
        sUiPageList.add(log);
    }

    public static void addReplaceLog(String log) {
        sReplaceList.add(log);
    }

    public static void outputFinalLog() {
        try {
            // These three lists share one try, so an exception stops the rest of this block, but
            // the click list below still prints from its own block.
            sTimeList.forEach(str -> Logger.info("耗时类插桩", str));
            sUiPageList.forEach(str -> Logger.info("页面展示类插桩", str));
            sReplaceList.forEach(str -> Logger.info("替换类插桩", str));
        } catch (Exception e) {
            Logger.d("log ouput exception");
        }
        try {
            for (int i = 0; i < sUiClickList.size(); i++) {
                Logger.info("点击类插桩", sUiClickList.get(i));
            }
        } catch (Exception e) {
            Logger.d("click log ouput exception");
        }
        // Clearing runs even when printing threw, so no entries carry over into the next call.
        sTimeList.clear();
        sUiClickList.clear();
        sUiPageList.clear();
        sReplaceList.clear();
    }
}
