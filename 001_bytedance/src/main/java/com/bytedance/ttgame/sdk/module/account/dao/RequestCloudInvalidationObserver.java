/*
 * Passes Room's table-change notifications to a RequestCloudLiveData, which invalidates it so it
 * runs its query again; which table changed is ignored.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

import java.util.Set;

class RequestCloudInvalidationObserver extends InvalidationTracker.Observer {
    final RequestCloudLiveData liveData;

    RequestCloudInvalidationObserver(RequestCloudLiveData liveData, String firstTable, String... tables) {
        super(firstTable, tables);
        this.liveData = liveData;
    }

    public void onInvalidated(@NonNull Set<String> tables) {
        liveData.invalidate();
    }
}
