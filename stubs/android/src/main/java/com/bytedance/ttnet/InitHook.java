package com.bytedance.ttnet;

import android.content.Context;

/** Stand-in for TTNet's init hook: the process is told when TTNet's set-up starts and ends. */
public interface InitHook {
    void beforeInit(Context context);

    void afterInit(Context context);
}
