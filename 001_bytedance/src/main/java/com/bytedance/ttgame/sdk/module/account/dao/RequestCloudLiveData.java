package com.bytedance.ttgame.sdk.module.account.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import com.bytedance.ttgame.sdk.module.account.pojo.CloudConfigConverter;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

import java.util.concurrent.Executor;

/**
 * LiveData holding the latest request_cloud row. compute runs on the given executor and runs again
 * whenever the observer invalidates this value.
 */
class RequestCloudLiveData extends ComputableLiveData<RequestCloudData>{
    final RequestCloudDaoImpl daoImpl;

    final RoomSQLiteQuery query;
    /**
     * Kept in a field because the tracker holds it only weakly. This reference keeps the observer
     * alive for as long as this LiveData lives.
     */
    private InvalidationTracker.Observer observer;

    RequestCloudLiveData(RequestCloudDaoImpl daoImpl, Executor queryExecutor, RoomSQLiteQuery query) {
        super(queryExecutor);
        this.daoImpl = daoImpl;
        this.query = query;
    }

    protected RequestCloudData queryLatest() {
        RequestCloudData requestCloudData;
        // Register once so that changes to the table recompute this value
        if (observer == null) {
            observer = new RequestCloudInvalidationObserver(this, "request_cloud");
            // With weak registration the tracker can drop the observer once this LiveData is
            // collected, so nothing has to unregister it.
            daoImpl.database.getInvalidationTracker().addWeakObserver(observer);
        }
        // This mapping matches RequestCloudDaoImpl.findLatest. Unlike there, the query is not
        // released after use, because every invalidation runs it again.
        Cursor query = daoImpl.database.query(this.query);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("logo_url");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("protocol");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("policy_url");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("protocol_check");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("identity_type");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("little_helper");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("display_visitor");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("hide_login_way");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("login_list");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("one_key_conf");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("unlimited_visitor_status");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("multi_bind_status");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("to_resolve_domains");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("game_net_quality_report");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("zb_protocol_url");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("pass_emulator");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("is_can_unbind");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("bind_limit");
            int columnIndexOrThrow20 = query.getColumnIndexOrThrow("gate_type");
            int columnIndexOrThrow21 = query.getColumnIndexOrThrow("age_limit");
            int columnIndexOrThrow22 = query.getColumnIndexOrThrow("display_visitor_conf");
            // An empty table makes null the emitted value.
            if (query.moveToFirst()) {
                requestCloudData = new RequestCloudData();
                requestCloudData.id = query.getInt(columnIndexOrThrow);
                requestCloudData.logoUrl = query.getString(columnIndexOrThrow2);
                requestCloudData.protocolUrl = query.getString(columnIndexOrThrow3);
                requestCloudData.policyUrl = query.getString(columnIndexOrThrow4);
                requestCloudData.protocolCheck = query.getInt(columnIndexOrThrow5) != 0;
                requestCloudData.identityType = query.getInt(columnIndexOrThrow6);
                requestCloudData.little_helper = query.getString(columnIndexOrThrow7);
                requestCloudData.display_visitor = query.getInt(columnIndexOrThrow8) != 0;
                requestCloudData.hide_login_way = CloudConfigConverter.stringToLoginWays(query.getString(columnIndexOrThrow9));
                requestCloudData.loginList = CloudConfigConverter.stringToLoginWays(query.getString(columnIndexOrThrow10));
                requestCloudData.oneKeyConf = query.getString(columnIndexOrThrow11);
                requestCloudData.unlimited_visitor_status = query.getInt(columnIndexOrThrow12) != 0;
                requestCloudData.multi_bind_status = query.getInt(columnIndexOrThrow13) != 0;
                requestCloudData.to_resolve_domains = CloudConfigConverter.stringToDomains(query.getString(columnIndexOrThrow14));
                requestCloudData.game_net_quality_report = query.getInt(columnIndexOrThrow15) != 0;
                requestCloudData.zbProtocolUrl = query.getString(columnIndexOrThrow16);
                requestCloudData.pass_emulator = query.getInt(columnIndexOrThrow17) != 0;
                requestCloudData.isCanUnbind = query.getInt(columnIndexOrThrow18)!=0;
                requestCloudData.bindLimit = query.getInt(columnIndexOrThrow19);
                requestCloudData.gateType = query.getInt(columnIndexOrThrow20);
                requestCloudData.ageLimit = query.getInt(columnIndexOrThrow21);
                requestCloudData.display_visitor_conf = query.getInt(columnIndexOrThrow22) != 0;
            } else {
                requestCloudData = null;
            }
            return requestCloudData;
        } finally {
            // Only the cursor is closed, so the query stays usable for the next recompute.
            query.close();
        }
    }

    /**
     * The pooled query is returned only when this object is garbage collected, since every
     * recompute reuses it.
     */
    @Override
    protected void finalize() {
        query.release();
    }

    /**
     * ComputableLiveData calls this on the executor passed to the constructor, so database access
     * here stays off the main thread.
     */
    protected RequestCloudData compute() {
        return queryLatest();
    }
}
