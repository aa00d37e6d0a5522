/*
 * Keeps a LiveData of the newest request_cloud row up to date. ComputableLiveData calls compute()
 * on the executor passed in, and compute() delegates to queryLatest(). The first run registers a
 * RequestCloudInvalidationObserver for the table. Each later table change calls invalidate(),
 * which schedules another compute(). The database comes from the DAO. This object owns the pooled
 * query and releases it only in finalize().
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import com.bytedance.ttgame.sdk.module.account.pojo.CloudConfigConverter;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

import java.util.concurrent.Executor;

class RequestCloudLiveData extends ComputableLiveData<RequestCloudData>{
    final RequestCloudDaoImpl daoImpl;

    /**
     * Reused for every recompute, so only the cursor is closed after each run.
     */
    final RoomSQLiteQuery query;
    /**
     * Held in a field because addWeakObserver keeps only a weak reference. Without this strong
     * reference the observer could be garbage-collected, and change notifications would stop.
     */
    private InvalidationTracker.Observer observer;

    RequestCloudLiveData(RequestCloudDaoImpl daoImpl, Executor queryExecutor, RoomSQLiteQuery query) {
        super(queryExecutor);
        this.daoImpl = daoImpl;
        this.query = query;
    }

    /**
     * Runs on the query executor through compute(). The value it returns, which may be null,
     * becomes the LiveData's value.
     */
    protected RequestCloudData queryLatest() {
        RequestCloudData requestCloudData;
        // Register once so that changes to the table recompute this value
        if (observer == null) {
            observer = new RequestCloudInvalidationObserver(this, "request_cloud");
            daoImpl.database.getInvalidationTracker().addWeakObserver(observer);
        }
        // Executes the same select as findLatest(), using the query object kept in the field.
        Cursor cursor = daoImpl.database.query(this.query);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            int protocolIndex = cursor.getColumnIndexOrThrow("protocol");
            int policyUrlIndex = cursor.getColumnIndexOrThrow("policy_url");
            int protocolCheckIndex = cursor.getColumnIndexOrThrow("protocol_check");
            int identityTypeIndex = cursor.getColumnIndexOrThrow("identity_type");
            int littleHelperIndex = cursor.getColumnIndexOrThrow("little_helper");
            int displayVisitorIndex = cursor.getColumnIndexOrThrow("display_visitor");
            int hideLoginWayIndex = cursor.getColumnIndexOrThrow("hide_login_way");
            int loginListIndex = cursor.getColumnIndexOrThrow("login_list");
            int oneKeyConfIndex = cursor.getColumnIndexOrThrow("one_key_conf");
            int unlimitedVisitorStatusIndex = cursor.getColumnIndexOrThrow("unlimited_visitor_status");
            int multiBindStatusIndex = cursor.getColumnIndexOrThrow("multi_bind_status");
            int toResolveDomainsIndex = cursor.getColumnIndexOrThrow("to_resolve_domains");
            int gameNetQualityReportIndex = cursor.getColumnIndexOrThrow("game_net_quality_report");
            int zbProtocolUrlIndex = cursor.getColumnIndexOrThrow("zb_protocol_url");
            int passEmulatorIndex = cursor.getColumnIndexOrThrow("pass_emulator");
            int isCanUnbindIndex = cursor.getColumnIndexOrThrow("is_can_unbind");
            int bindLimitIndex = cursor.getColumnIndexOrThrow("bind_limit");
            int gateTypeIndex = cursor.getColumnIndexOrThrow("gate_type");
            int ageLimitIndex = cursor.getColumnIndexOrThrow("age_limit");
            int displayVisitorConfIndex = cursor.getColumnIndexOrThrow("display_visitor_conf");
            // An empty table yields null, so observers receive null rather than a stale row.
            if (cursor.moveToFirst()) {
                requestCloudData = new RequestCloudData();
                requestCloudData.id = cursor.getInt(idIndex);
                requestCloudData.logoUrl = cursor.getString(logoUrlIndex);
                requestCloudData.protocolUrl = cursor.getString(protocolIndex);
                requestCloudData.policyUrl = cursor.getString(policyUrlIndex);
                requestCloudData.protocolCheck = cursor.getInt(protocolCheckIndex) != 0;
                requestCloudData.identityType = cursor.getInt(identityTypeIndex);
                requestCloudData.little_helper = cursor.getString(littleHelperIndex);
                requestCloudData.display_visitor = cursor.getInt(displayVisitorIndex) != 0;
                // Converter calls mirror those in RequestCloudDaoImpl.bind(). Both sides must
                // change together.
                requestCloudData.hide_login_way = CloudConfigConverter.stringToLoginWays(cursor.getString(hideLoginWayIndex));
                requestCloudData.loginList = CloudConfigConverter.stringToLoginWays(cursor.getString(loginListIndex));
                requestCloudData.oneKeyConf = cursor.getString(oneKeyConfIndex);
                requestCloudData.unlimited_visitor_status = cursor.getInt(unlimitedVisitorStatusIndex) != 0;
                requestCloudData.multi_bind_status = cursor.getInt(multiBindStatusIndex) != 0;
                requestCloudData.to_resolve_domains = CloudConfigConverter.stringToDomains(cursor.getString(toResolveDomainsIndex));
                requestCloudData.game_net_quality_report = cursor.getInt(gameNetQualityReportIndex) != 0;
                requestCloudData.zbProtocolUrl = cursor.getString(zbProtocolUrlIndex);
                requestCloudData.pass_emulator = cursor.getInt(passEmulatorIndex) != 0;
                requestCloudData.isCanUnbind = cursor.getInt(isCanUnbindIndex)!=0;
                requestCloudData.bindLimit = cursor.getInt(bindLimitIndex);
                requestCloudData.gateType = cursor.getInt(gateTypeIndex);
                requestCloudData.ageLimit = cursor.getInt(ageLimitIndex);
                requestCloudData.display_visitor_conf = cursor.getInt(displayVisitorConfIndex) != 0;
            } else {
                requestCloudData = null;
            }
            return requestCloudData;
        } finally {
            // The query is not released here because the next compute() uses it again.
            cursor.close();
        }
    }

    @Override
    protected void finalize() {
        query.release();
    }

    /**
     * ComputableLiveData's hook. It delegates to queryLatest(), which does the observer
     * registration and the read.
     */
    protected RequestCloudData compute() {
        return queryLatest();
    }
}
