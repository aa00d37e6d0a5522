package com.bytedance.ttgame.sdk.module.account.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.ttgame.sdk.module.account.pojo.CloudConfigConverter;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

/**
 * Implements RequestCloudDao for request_cloud. The 22-column mapping appears in the insert
 * binding, in findLatest and in RequestCloudLiveData, and all three must stay in step.
 */
public final class RequestCloudDaoImpl implements RequestCloudDao {
    /**
     * Package-private so RequestCloudLiveData can run its query and register an invalidation
     * observer on this database.
     */
    final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    
    public RequestCloudDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RequestCloudData>(database) {
            @Override
            public void bind(final SupportSQLiteStatement supportSQLiteStatement, final RequestCloudData requestCloudData) {
                // Parameter indexes 1 to 22 follow the column list in createQuery exactly. id is
                // always bound, so inserting an existing id replaces that row under INSERT OR
                // REPLACE.
                supportSQLiteStatement.bindLong(1, requestCloudData.id);
                if (requestCloudData.logoUrl == null) {
                    supportSQLiteStatement.bindNull(2);
                }
                else {
                    supportSQLiteStatement.bindString(2, requestCloudData.logoUrl);
                }
                if (requestCloudData.protocolUrl == null) {
                    supportSQLiteStatement.bindNull(3);
                }
                else {
                    supportSQLiteStatement.bindString(3, requestCloudData.protocolUrl);
                }
                if (requestCloudData.policyUrl == null) {
                    supportSQLiteStatement.bindNull(4);
                }
                else {
                    supportSQLiteStatement.bindString(4, requestCloudData.policyUrl);
                }
                // Booleans are stored as 1 or 0 and read back as true for any non-zero value.
                supportSQLiteStatement.bindLong(5, requestCloudData.protocolCheck ? 1 : 0);
                supportSQLiteStatement.bindLong(6, requestCloudData.identityType);
                if (requestCloudData.little_helper == null) {
                    supportSQLiteStatement.bindNull(7);
                }
                else {
                    supportSQLiteStatement.bindString(7, requestCloudData.little_helper);
                }
                supportSQLiteStatement.bindLong(8, requestCloudData.display_visitor ? 1 : 0);
                // List fields are turned into a string column through CloudConfigConverter, and a
                // null result is stored as NULL. Reads use stringToLoginWays and stringToDomains,
                // so each pair of conversions must agree.
                final String hideLoginWay = CloudConfigConverter.loginWaysToString(requestCloudData.hide_login_way);
                if (hideLoginWay == null) {
                    supportSQLiteStatement.bindNull(9);
                }
                else {
                    supportSQLiteStatement.bindString(9, hideLoginWay);
                }
                final String loginList = CloudConfigConverter.loginWaysToString(requestCloudData.loginList);
                if (loginList == null) {
                    supportSQLiteStatement.bindNull(10);
                }
                else {
                    supportSQLiteStatement.bindString(10, loginList);
                }
                if (requestCloudData.oneKeyConf == null) {
                    supportSQLiteStatement.bindNull(11);
                }
                else {
                    supportSQLiteStatement.bindString(11, requestCloudData.oneKeyConf);
                }
                supportSQLiteStatement.bindLong(12, requestCloudData.unlimited_visitor_status ? 1 : 0);
                supportSQLiteStatement.bindLong(13, requestCloudData.multi_bind_status ? 1 : 0);
                final String domains = CloudConfigConverter.domainsToString(requestCloudData.to_resolve_domains);
                if (domains == null) {
                    supportSQLiteStatement.bindNull(14);
                }
                else {
                    supportSQLiteStatement.bindString(14, domains);
                }
                supportSQLiteStatement.bindLong(15, requestCloudData.game_net_quality_report ? 1 : 0);
                if (requestCloudData.zbProtocolUrl == null) {
                    supportSQLiteStatement.bindNull(16);
                }
                else {
                    supportSQLiteStatement.bindString(16, requestCloudData.zbProtocolUrl);
                }
                supportSQLiteStatement.bindLong(17, requestCloudData.pass_emulator ? 1 : 0);
                supportSQLiteStatement.bindLong(18, requestCloudData.isCanUnbind ? 1 : 0);
                // Int fields are widened to long for binding and read back with getInt.
                supportSQLiteStatement.bindLong(19, requestCloudData.bindLimit);
                supportSQLiteStatement.bindLong(20, requestCloudData.gateType);
                supportSQLiteStatement.bindLong(21, requestCloudData.ageLimit);
                supportSQLiteStatement.bindLong(22, requestCloudData.display_visitor_conf ? 1 : 0);
            }
            
            public String createQuery() {
                return "INSERT OR REPLACE INTO `request_cloud`(`id`,`logo_url`,`protocol`,`policy_url`,`protocol_check`,`identity_type`,`little_helper`,`display_visitor`,`hide_login_way`,`login_list`,`one_key_conf`,`unlimited_visitor_status`,`multi_bind_status`,`to_resolve_domains`,`game_net_quality_report`,`zb_protocol_url`,`pass_emulator`,`is_can_unbind`,`bind_limit`,`gate_type`,`age_limit`,`display_visitor_conf`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }
    
    @Override
    public void insert(RequestCloudData cloudConfig) {
        // The insert gets its own transaction. If it throws, endTransaction rolls back because
        // setTransactionSuccessful was never reached.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(cloudConfig);
            this.database.setTransactionSuccessful();
        }finally {
            this.database.endTransaction();
        }
    }
    
    @Override
    public LiveData<RequestCloudData> observeLatest() {
        final String s = "select * from request_cloud order by id desc limit 0,1";
        // The query has no bind arguments. The pooled query is handed to RequestCloudLiveData,
        // which reuses it on every recompute and releases it in finalize, so it is not released
        // here.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from request_cloud order by id desc limit 0,1", 0);
        return new RequestCloudLiveData(this, this.database.getQueryExecutor(), acquire).getLiveData();
    }
    
    @Override
    public RequestCloudData findLatest() {
        final String s = "select * from request_cloud order by id desc limit 0,1";
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(s, 0);
        final Cursor query = this.database.query(acquire);
        try {
            // Indexes are looked up by name. A missing column throws IllegalArgumentException
            // instead of leaving the field at its default.
            final int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("logo_url");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("protocol");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("policy_url");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("protocol_check");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("identity_type");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("little_helper");
            final int columnIndexOrThrow8 = query.getColumnIndexOrThrow("display_visitor");
            final int columnIndexOrThrow9 = query.getColumnIndexOrThrow("hide_login_way");
            final int columnIndexOrThrow10 = query.getColumnIndexOrThrow("login_list");
            final int columnIndexOrThrow11 = query.getColumnIndexOrThrow("one_key_conf");
            final int columnIndexOrThrow12 = query.getColumnIndexOrThrow("unlimited_visitor_status");
            final int columnIndexOrThrow13 = query.getColumnIndexOrThrow("multi_bind_status");
            final int columnIndexOrThrow14 = query.getColumnIndexOrThrow("to_resolve_domains");
            final int columnIndexOrThrow15 = query.getColumnIndexOrThrow("game_net_quality_report");
            final int columnIndexOrThrow16 = query.getColumnIndexOrThrow("zb_protocol_url");
            final int columnIndexOrThrow17 = query.getColumnIndexOrThrow("pass_emulator");
            final int columnIndexOrThrow18 = query.getColumnIndexOrThrow("is_can_unbind");
            final int columnIndexOrThrow19 = query.getColumnIndexOrThrow("bind_limit");
            final int columnIndexOrThrow20 = query.getColumnIndexOrThrow("gate_type");
            final int columnIndexOrThrow21 = query.getColumnIndexOrThrow("age_limit");
            final int columnIndexOrThrow22 = query.getColumnIndexOrThrow("display_visitor_conf");
            final RequestCloudData requestCloudData;
            // Only the first row is read, and the limit in the query means there is at most one.
            if (query.moveToFirst()) {
                final RequestCloudData requestCloudData2 = new RequestCloudData();
                requestCloudData2.id = query.getInt(columnIndexOrThrow);
                requestCloudData2.logoUrl = query.getString(columnIndexOrThrow2);
                requestCloudData2.protocolUrl = query.getString(columnIndexOrThrow3);
                requestCloudData2.policyUrl = query.getString(columnIndexOrThrow4);
                requestCloudData2.protocolCheck = (query.getInt(columnIndexOrThrow5) != 0);
                requestCloudData2.identityType = query.getInt(columnIndexOrThrow6);
                requestCloudData2.little_helper = query.getString(columnIndexOrThrow7);
                requestCloudData2.display_visitor = (query.getInt(columnIndexOrThrow8) != 0);
                requestCloudData2.hide_login_way = CloudConfigConverter.stringToLoginWays(query.getString(columnIndexOrThrow9));
                requestCloudData2.loginList = CloudConfigConverter.stringToLoginWays(query.getString(columnIndexOrThrow10));
                requestCloudData2.oneKeyConf = query.getString(columnIndexOrThrow11);
                requestCloudData2.unlimited_visitor_status = (query.getInt(columnIndexOrThrow12) != 0);
                requestCloudData2.multi_bind_status = (query.getInt(columnIndexOrThrow13) != 0);
                requestCloudData2.to_resolve_domains = CloudConfigConverter.stringToDomains(query.getString(columnIndexOrThrow14));
                requestCloudData2.game_net_quality_report = (query.getInt(columnIndexOrThrow15) != 0);
                requestCloudData2.zbProtocolUrl = query.getString(columnIndexOrThrow16);
                requestCloudData2.pass_emulator = (query.getInt(columnIndexOrThrow17) != 0);
                requestCloudData2.isCanUnbind = (query.getInt(columnIndexOrThrow18) != 0);
                requestCloudData2.bindLimit = query.getInt(columnIndexOrThrow19);
                requestCloudData2.gateType = query.getInt(columnIndexOrThrow20);
                requestCloudData2.ageLimit = query.getInt(columnIndexOrThrow21);
                requestCloudData2.display_visitor_conf = (query.getInt(columnIndexOrThrow22) != 0);
                requestCloudData = requestCloudData2;
            }
            else {
                requestCloudData = null;
            }
            return requestCloudData;
        }
        finally {
            // The cursor and the pooled query are both released here, whether mapping succeeds or
            // throws.
            query.close();
            acquire.release();
        }
    }
}
