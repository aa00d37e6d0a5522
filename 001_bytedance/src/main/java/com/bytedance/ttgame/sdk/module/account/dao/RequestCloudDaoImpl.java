/*
 * Implements RequestCloudDao for the request_cloud table with hand-written Room code. The
 * insertion adapter binds 22 fields of RequestCloudData into an INSERT OR REPLACE statement.
 * CloudConfigConverter turns the list-valued fields into strings on the way in. findLatest()
 * reverses that mapping for the highest-id row. observeLatest() hands the same select to
 * RequestCloudLiveData, which reads the row on the database's query executor and reads it again
 * when the table changes. The database field is package-visible because RequestCloudLiveData
 * queries through it and registers its table observer on it.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.ttgame.sdk.module.account.pojo.CloudConfigConverter;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

public final class RequestCloudDaoImpl implements RequestCloudDao {
    /**
     * Package-private so that RequestCloudLiveData can query and reach the invalidation tracker
     * through this DAO.
     */
    final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    
    public RequestCloudDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RequestCloudData>(database) {
            @Override
            public void bind(final SupportSQLiteStatement supportSQLiteStatement, final RequestCloudData requestCloudData) {
                // id is a primitive and is always bound, never NULL.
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
                // hide_login_way and loginList both go through loginWaysToString. A null result
                // from the converter is stored as SQL NULL.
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
                // Domains use their own converter pair. The read side calls stringToDomains on the
                // same column.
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
                // Booleans are stored as 1 or 0 and read back as true for any non-zero value.
                supportSQLiteStatement.bindLong(17, requestCloudData.pass_emulator ? 1 : 0);
                supportSQLiteStatement.bindLong(18, requestCloudData.isCanUnbind ? 1 : 0);
                // These int fields are bound as longs and read back with getInt in both read
                // paths.
                supportSQLiteStatement.bindLong(19, requestCloudData.bindLimit);
                supportSQLiteStatement.bindLong(20, requestCloudData.gateType);
                supportSQLiteStatement.bindLong(21, requestCloudData.ageLimit);
                supportSQLiteStatement.bindLong(22, requestCloudData.display_visitor_conf ? 1 : 0);
            }
            
            public String createQuery() {
                // Lists 22 columns with 22 placeholders. Note that the `protocol` column holds the
                // protocolUrl field.
                return "INSERT OR REPLACE INTO `request_cloud`(`id`,`logo_url`,`protocol`,`policy_url`,`protocol_check`,`identity_type`,`little_helper`,`display_visitor`,`hide_login_way`,`login_list`,`one_key_conf`,`unlimited_visitor_status`,`multi_bind_status`,`to_resolve_domains`,`game_net_quality_report`,`zb_protocol_url`,`pass_emulator`,`is_can_unbind`,`bind_limit`,`gate_type`,`age_limit`,`display_visitor_conf`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }
    
    @Override
    public void insert(RequestCloudData cloudConfig) {
        // The insert commits only if it completes without throwing. Otherwise endTransaction()
        // rolls it back.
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
        // This query is not released here. RequestCloudLiveData reuses it for every recompute and
        // releases it in finalize().
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from request_cloud order by id desc limit 0,1", 0);
        // Returns the LiveData at once. Reading the row happens later on the query executor, not
        // on the calling thread.
        return new RequestCloudLiveData(this, this.database.getQueryExecutor(), query).getLiveData();
    }
    
    @Override
    public RequestCloudData findLatest() {
        // Same SQL as observeLatest(), so both paths see the highest-id row.
        final String sql = "select * from request_cloud order by id desc limit 0,1";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        final Cursor cursor = this.database.query(query);
        try {
            // All 22 indices are resolved before reading. A missing column throws
            // IllegalArgumentException here, not partway through mapping.
            final int idIndex = cursor.getColumnIndexOrThrow("id");
            final int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            final int protocolIndex = cursor.getColumnIndexOrThrow("protocol");
            final int policyUrlIndex = cursor.getColumnIndexOrThrow("policy_url");
            final int protocolCheckIndex = cursor.getColumnIndexOrThrow("protocol_check");
            final int identityTypeIndex = cursor.getColumnIndexOrThrow("identity_type");
            final int littleHelperIndex = cursor.getColumnIndexOrThrow("little_helper");
            final int displayVisitorIndex = cursor.getColumnIndexOrThrow("display_visitor");
            final int hideLoginWayIndex = cursor.getColumnIndexOrThrow("hide_login_way");
            final int loginListIndex = cursor.getColumnIndexOrThrow("login_list");
            final int oneKeyConfIndex = cursor.getColumnIndexOrThrow("one_key_conf");
            final int unlimitedVisitorStatusIndex = cursor.getColumnIndexOrThrow("unlimited_visitor_status");
            final int multiBindStatusIndex = cursor.getColumnIndexOrThrow("multi_bind_status");
            final int toResolveDomainsIndex = cursor.getColumnIndexOrThrow("to_resolve_domains");
            final int gameNetQualityReportIndex = cursor.getColumnIndexOrThrow("game_net_quality_report");
            final int zbProtocolUrlIndex = cursor.getColumnIndexOrThrow("zb_protocol_url");
            final int passEmulatorIndex = cursor.getColumnIndexOrThrow("pass_emulator");
            final int isCanUnbindIndex = cursor.getColumnIndexOrThrow("is_can_unbind");
            final int bindLimitIndex = cursor.getColumnIndexOrThrow("bind_limit");
            final int gateTypeIndex = cursor.getColumnIndexOrThrow("gate_type");
            final int ageLimitIndex = cursor.getColumnIndexOrThrow("age_limit");
            final int displayVisitorConfIndex = cursor.getColumnIndexOrThrow("display_visitor_conf");
            final RequestCloudData requestCloudData;
            // moveToFirst() is false on an empty table, so the method returns null. Otherwise only
            // this one row is mapped, and the limit ensures there is no second row.
            if (cursor.moveToFirst()) {
                requestCloudData = new RequestCloudData();
                requestCloudData.id = cursor.getInt(idIndex);
                requestCloudData.logoUrl = cursor.getString(logoUrlIndex);
                // The column name and the field name differ here: `protocol` fills protocolUrl.
                requestCloudData.protocolUrl = cursor.getString(protocolIndex);
                requestCloudData.policyUrl = cursor.getString(policyUrlIndex);
                requestCloudData.protocolCheck = (cursor.getInt(protocolCheckIndex) != 0);
                requestCloudData.identityType = cursor.getInt(identityTypeIndex);
                requestCloudData.little_helper = cursor.getString(littleHelperIndex);
                requestCloudData.display_visitor = (cursor.getInt(displayVisitorIndex) != 0);
                // The stored strings are turned back into lists by the inverse of the converters
                // used in bind().
                requestCloudData.hide_login_way = CloudConfigConverter.stringToLoginWays(cursor.getString(hideLoginWayIndex));
                requestCloudData.loginList = CloudConfigConverter.stringToLoginWays(cursor.getString(loginListIndex));
                requestCloudData.oneKeyConf = cursor.getString(oneKeyConfIndex);
                requestCloudData.unlimited_visitor_status = (cursor.getInt(unlimitedVisitorStatusIndex) != 0);
                requestCloudData.multi_bind_status = (cursor.getInt(multiBindStatusIndex) != 0);
                requestCloudData.to_resolve_domains = CloudConfigConverter.stringToDomains(cursor.getString(toResolveDomainsIndex));
                requestCloudData.game_net_quality_report = (cursor.getInt(gameNetQualityReportIndex) != 0);
                requestCloudData.zbProtocolUrl = cursor.getString(zbProtocolUrlIndex);
                requestCloudData.pass_emulator = (cursor.getInt(passEmulatorIndex) != 0);
                requestCloudData.isCanUnbind = (cursor.getInt(isCanUnbindIndex) != 0);
                requestCloudData.bindLimit = cursor.getInt(bindLimitIndex);
                requestCloudData.gateType = cursor.getInt(gateTypeIndex);
                requestCloudData.ageLimit = cursor.getInt(ageLimitIndex);
                requestCloudData.display_visitor_conf = (cursor.getInt(displayVisitorConfIndex) != 0);
            }
            else {
                requestCloudData = null;
            }
            return requestCloudData;
        }
        finally {
            // Runs on every exit path: the cursor is closed first, then the pooled query is
            // returned.
            cursor.close();
            query.release();
        }
    }
}
