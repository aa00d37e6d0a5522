/*
 * Reports whether a package is installed by asking the package manager of the share manager's
 * context for its info. A null context, a null name or an unknown package gives false.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bytedance.ug.sdk.share.impl.core.ShareManager;

public final class PackageUtils {
    private PackageUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        Context context = ShareManager.getInstance().getContext();
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
