/*
 * Finds this process's name and compares it with the package name.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** Which process of the host app this is. */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** Whether this is the app's main process (the one named after the package). */
    public static boolean isInMainProcess(Context context) {
        // A null context or an unknown name gives false; a process named com.game:push in package
        // com.game also gives false.
        return context != null && context.getPackageName().equals(processName(context));
    }

    private static String processName(Context context) {
        // From API 28 the name comes straight from Application; otherwise the running-process list
        // is scanned for this pid, and null is returned if none matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
