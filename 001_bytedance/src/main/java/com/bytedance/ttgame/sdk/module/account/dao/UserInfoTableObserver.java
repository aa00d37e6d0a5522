/*
 * Bridges Room's table invalidation to UserInfoLiveData: when a watched table changes, it calls
 * invalidate so the list is recomputed.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

import java.util.Set;

class UserInfoTableObserver extends InvalidationTracker.Observer {
    final UserInfoLiveData liveData;

    UserInfoTableObserver(UserInfoLiveData liveData, String firstTable, String... tables) {
        super(firstTable, tables);
        this.liveData = liveData;
    }

    public void onInvalidated(@NonNull Set<String> tables) {
        this.liveData.invalidate();
    }
}
