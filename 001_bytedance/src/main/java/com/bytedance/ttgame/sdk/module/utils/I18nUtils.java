/*
 * Region checks made against the started SDK's config.
 */
package com.bytedance.ttgame.sdk.module.utils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.AppLogKeys;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

public final class I18nUtils {
    private I18nUtils() {
    }

    /** True when the started SDK serves the America region. */
    public static boolean isAmerica() {
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        // Compares the configured server region with AppLogKeys.AMERICA_HOST_TAG; before
        // SdkCoreData holds a config this is false.
        return config != null && config.serverRegion == AppLogKeys.AMERICA_HOST_TAG;
    }
}
