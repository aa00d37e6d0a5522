package com.bytedance.ttgame.framework.module.network.log;

import android.util.Log;

import timber.log.Timber;

/**
 * A Timber tree that passes each line to the ALog context. The first context set plants the tree
 * in Timber; a later one replaces the context.
 */
public class ReleaseTree extends Timber.Tree {
    private static volatile ALogContext aLogContext;
    private static boolean planted;

    public static synchronized void setALogContext(ALogContext context) {
        aLogContext = context;
        if (!planted) {
            planted = true;
            Timber.plant(new ReleaseTree());
        }
    }

    /** Verbose goes with debug, assert with error; a line without a tag gets an empty one. */
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        ALogContext context = aLogContext;
        if (context == null) {
            return;
        }
        String logTag = tag == null ? "" : tag;
        switch (priority) {
            case Log.VERBOSE:
            case Log.DEBUG:
                context.debug(logTag, message);
                break;
            case Log.INFO:
                context.info(logTag, message);
                break;
            case Log.WARN:
                context.warn(logTag, message);
                break;
            default:
                context.error(logTag, message);
                break;
        }
    }
}
