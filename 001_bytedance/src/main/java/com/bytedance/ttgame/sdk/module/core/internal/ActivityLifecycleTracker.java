package com.bytedance.ttgame.sdk.module.core.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ss.android.common.applog.TeaAgent;

/**
 * Keeps a count of created minus destroyed activities and calls TeaAgent.onAppQuit when the count
 * falls back to zero, unless the last one goes only to be recreated.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks{
    private int activityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        TeaAgent.onActivityCreate(activity);
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TeaAgent.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TeaAgent.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        --activityCount;
        // An activity destroyed for a configuration change is created again at once.
        if (activityCount == 0 && !activity.isChangingConfigurations()){
            TeaAgent.onAppQuit();
        }
    }
}
