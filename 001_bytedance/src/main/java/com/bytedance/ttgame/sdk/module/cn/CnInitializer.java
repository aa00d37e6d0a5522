package com.bytedance.ttgame.sdk.module.cn;

import timber.log.Timber;

/** Start steps of CN builds only; this build is i18n, so nothing calls it here. */
public final class CnInitializer {
    private static final CnInitializer INSTANCE = new CnInitializer();

    private CnInitializer() {
    }

    public static CnInitializer getInstance() {
        return INSTANCE;
    }

    public void init() {
        Timber.tag("gsdk_init").d("CN modules start");
    }
}
