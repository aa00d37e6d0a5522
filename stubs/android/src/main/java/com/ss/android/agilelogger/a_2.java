package com.ss.android.agilelogger;

import android.content.Context;

import java.io.File;

/** Stand-in for ALog's config: the log directory and the size at which a log file is closed. */
public final class a_2 {
    final String dir;
    final int maxFileBytes;

    private a_2(String dir, int maxFileBytes) {
        this.dir = dir;
        this.maxFileBytes = maxFileBytes;
    }

    /** The log directory. */
    public String j() {
        return dir;
    }

    /** Builder: the directory is "alog" in the app's files directory, files close at 2 MiB unless set. */
    public static final class a_3 {
        private final Context context;
        private int maxFileBytes = 2 * 1024 * 1024;

        public a_3(Context context) {
            this.context = context;
        }

        /** The size in bytes at which a log file is closed and a new one begun. */
        public a_3 c(int maxBytes) {
            maxFileBytes = maxBytes;
            return this;
        }

        public a_2 a() {
            return new a_2(new File(context.getFilesDir(), "alog").getAbsolutePath(), maxFileBytes);
        }
    }
}
