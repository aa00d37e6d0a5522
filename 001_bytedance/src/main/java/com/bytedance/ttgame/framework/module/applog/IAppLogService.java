package com.bytedance.ttgame.framework.module.applog;

import android.content.Context;

import java.util.Map;

/** AppLog's answers for the other modules: ids, common parameters and the package channel. */
public interface IAppLogService {
    String getServerDeviceId();

    String getInstallId();

    void getSSIDs(Map<String, String> params);

    void tryWaitDeviceInit();

    String addCommonParams(String url, boolean post);

    void addCustomHeaders();

    String getPangoLinkChannel(Context context);
}
