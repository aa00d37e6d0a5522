package com.bytedance.ttgame.sdk.module.core.internal.network.impl;

import com.bytedance.frameworks.baselib.network.http.e_2;
import com.bytedance.ttgame.framework.module.applog.AppLogServiceRegistry;
import com.bytedance.ttgame.framework.module.applog.IAppLogService;
import com.bytedance.ttnet.http.b_2;

import timber.log.Timber;

/**
 * The process callback given to TTNet: AppLog's common parameters for requests that ask for them,
 * and a log line for each request that got no 2xx answer.
 */
public class DefaultNetworkHandler implements e_2.b_2<b_2> {

    /** The URL unchanged while no AppLog service is registered. */
    @Override
    public String a(String url, boolean isPost) {
        IAppLogService appLog = AppLogServiceRegistry.getInstance().get(IAppLogService.class);
        return appLog == null ? url : appLog.addCommonParams(url, isPost);
    }

    @Override
    public void a(b_2 requestInfo) {
        if (!requestInfo.isSuccessful()) {
            Timber.tag("gsdk").w("%s %s failed: %s", requestInfo.method, requestInfo.url,
                    requestInfo.error != null ? requestInfo.error : requestInfo.status);
        }
    }
}
