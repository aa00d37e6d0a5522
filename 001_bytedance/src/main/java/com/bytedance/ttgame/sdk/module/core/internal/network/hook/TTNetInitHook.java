package com.bytedance.ttgame.sdk.module.core.internal.network.hook;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.bytedance.ttnet.InitHook;

import timber.log.Timber;

/** Told by TTNet when its set-up starts and ends; logs how long it took in the app's process. */
public class TTNetInitHook implements InitHook {
    private final Application application;
    private long startedAt;

    public TTNetInitHook(Application application) {
        this.application = application;
    }

    @Override
    public void beforeInit(Context context) {
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void afterInit(Context context) {
        Timber.tag("gsdk").d("TTNet set up in %s in %d ms", application.getPackageName(),
                SystemClock.elapsedRealtime() - startedAt);
    }
}
