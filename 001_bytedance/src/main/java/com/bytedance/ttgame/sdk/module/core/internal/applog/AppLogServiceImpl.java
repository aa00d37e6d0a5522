/*
 * Implements IAppLogService by forwarding calls to static TeaAgent or AppLog methods, with
 * getPangoLinkChannel handing off to d.a. addCustomHeaders does nothing. The class holds no state
 * of its own.
 */
package com.bytedance.ttgame.sdk.module.core.internal.applog;

import android.content.Context;

import com.bytedance.reader_apk.d;
import com.bytedance.ttgame.framework.module.applog.IAppLogService;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.util.Map;

/**
 * AppLog 相关接口的实现
 */
public class AppLogServiceImpl implements IAppLogService {

    @Override
    public String getServerDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public String getInstallId() {
        return TeaAgent.getInstallId();
    }

    /**
     * Fills the caller's map in place and returns nothing.
     */
    @Override
    public void getSSIDs(Map<String, String> params) {
        TeaAgent.getSSIDs(params);

    }

    @Override
    public void tryWaitDeviceInit() {
        TeaAgent.tryWaitDeviceInit();
    }

    @Override
    public String addCommonParams(String baseUrl, boolean post) {
        return AppLog.addCommonParams(baseUrl, post);
    }

    @Override
    public void addCustomHeaders() {
    }

    @Override
    public String getPangoLinkChannel(Context context) {
        return d.a(context);
    }

}
