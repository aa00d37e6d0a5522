/*
 * Reapplies the saved language after each system configuration change, so the app keeps its chosen
 * locale; low-memory events are ignored.
 */
package com.bytedance.ttgame.sdk.module.locale;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

public class LocaleChangeListener implements ComponentCallbacks {

    private Context appContext;

    public LocaleChangeListener(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LocaleManager.restoreLanguage(appContext);
    }

    @Override
    public void onLowMemory() {

    }
}
