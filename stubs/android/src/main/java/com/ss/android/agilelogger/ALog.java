package com.ss.android.agilelogger;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for ALog, the file logger. Lines wait in memory until flush appends them to the open
 * log file "START.hot" in the config's directory; sharding (forced, or when the file reaches the
 * config's size) closes it as "START_END.alog". START and END are epoch milliseconds.
 */
public final class ALog {
    private static final String TAG = "ALog";
    private static a_2 config;
    private static final StringBuilder buffer = new StringBuilder();
    private static File hotFile;
    private static long hotStart;

    private ALog() {
    }

    /** Creates the log directory; false when it can't be. A file open under an earlier config is closed. */
    public static synchronized boolean init(a_2 cfg) {
        File dir = new File(cfg.j());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        forceLogSharding(null);
        config = cfg;
        return true;
    }

    /** The only caller turns debug off; lines go to the file only, so the value is not read. */
    public static void setDebug(boolean value) {
    }

    public static void d(String tag, String msg) {
        write('D', tag, msg);
    }

    public static void i(String tag, String msg) {
        write('I', tag, msg);
    }

    public static void w(String tag, String msg) {
        write('W', tag, msg);
    }

    public static void e(String tag, String msg) {
        write('E', tag, msg);
    }

    private static synchronized void write(char level, String tag, String msg) {
        if (config == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        buffer.append(time).append(' ').append(level).append('/').append(tag).append(": ").append(msg).append('\n');
    }

    /** Appends the waiting lines to the open file, opening one (and its directory) if needed. */
    public static synchronized void flush() {
        if (config == null || buffer.length() == 0) {
            return;
        }
        if (hotFile == null) {
            hotStart = System.currentTimeMillis();
            hotFile = new File(config.j(), hotStart + ".hot");
        }
        hotFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(hotFile, true)) {
            out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
            buffer.setLength(0);
        } catch (IOException e) {
            Log.w(TAG, "flush failed", e);
            return;
        }
        if (hotFile.length() >= config.maxFileBytes) {
            forceLogSharding(null);
        }
    }

    /** Closes the open file as an .alog file; done is not run (every caller passes null). */
    public static synchronized void forceLogSharding(Runnable done) {
        if (hotFile != null) {
            File closed = new File(hotFile.getParentFile(), hotStart + "_" + System.currentTimeMillis() + ".alog");
            if (hotFile.exists() && !hotFile.renameTo(closed)) {
                Log.w(TAG, "sharding failed: " + hotFile);
            }
            hotFile = null;
        }
    }

    /** The closed log files whose span meets start..end (epoch seconds), oldest first. */
    public static synchronized List<String> getALogFiles(long start, long end) {
        List<String> found = new ArrayList<>();
        File[] files = config == null ? null : new File(config.j()).listFiles();
        if (files == null) {
            return found;
        }
        for (File file : files) {
            String name = file.getName();
            int dash = name.indexOf('_');
            if (!name.endsWith(".alog") || dash < 0) {
                continue;
            }
            try {
                long first = Long.parseLong(name.substring(0, dash)) / 1000;
                long last = Long.parseLong(name.substring(dash + 1, name.length() - ".alog".length())) / 1000;
                if (first <= end && last >= start) {
                    found.add(file.getAbsolutePath());
                }
            } catch (NumberFormatException ignored) {
                // not a file of ours
            }
        }
        Collections.sort(found);
        return found;
    }
}
