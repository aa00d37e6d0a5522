/*
 * Writes rows to and reads rows from the fusion_userinfo table through Room. The constructor
 * builds an insertion adapter whose INSERT OR REPLACE statement has five placeholders, which
 * bind() fills in column order. insert() runs that adapter inside a transaction.
 * queryByChannelUserId() runs a parameterised select and maps every matching row back to a
 * FusionUserInfoData. It closes the cursor and releases the pooled query even if mapping throws.
 * The encrypted flag is stored as 1 or 0 and is read back as true for any non-zero value.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;

import java.util.ArrayList;
import java.util.List;

public final class FusionUserInfoDaoImpl implements FusionUserInfoDao {
    private final RoomDatabase database;
    /**
     * Built once per DAO, so every insert() reuses the same statement text and binding logic.
     */
    private final EntityInsertionAdapter insertionAdapter;
    
    public FusionUserInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE makes SQLite replace a row whose unique key conflicts instead of
        // failing the insert.
        this.insertionAdapter = new EntityInsertionAdapter<FusionUserInfoData>(database) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `fusion_userinfo`(`channel_userId`,`sdkOpenId`,`accessToken`,`create_time`,`encrypted`) VALUES (?,?,?,?,?)";
            }
            
            // Placeholder indices are 1-based and must match the column order in createQuery(). A
            // null string field is bound as SQL NULL and is never passed to bindString.
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FusionUserInfoData fusionUserInfoData) {
                if (fusionUserInfoData.channelUserId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, fusionUserInfoData.channelUserId);
                }
                if (fusionUserInfoData.sdkOpenId == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, fusionUserInfoData.sdkOpenId);
                }
                if (fusionUserInfoData.accessToken == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, fusionUserInfoData.accessToken);
                }
                if (fusionUserInfoData.createTime == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, fusionUserInfoData.createTime);
                }
                // Booleans become integers here, for example true is stored as 1 and false as 0.
                supportSQLiteStatement.bindLong(5, fusionUserInfoData.encrypted ? 1 : 0);
            }
        };
    }
    
    @Override
    public void insert(FusionUserInfoData fusionUserInfoData) {
        // setTransactionSuccessful() is reached only if the insert does not throw. The
        // endTransaction() in finally then commits, or rolls back on failure.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(fusionUserInfoData);
            this.database.setTransactionSuccessful();
        }finally {
            this.database.endTransaction();
        }
    }
    
    @Override
    public List<FusionUserInfoData> queryByChannelUserId(String channelUserId) {
        String sql = "select * from fusion_userinfo WHERE channel_userId = ?";
        // Takes a pooled query with one argument slot. It must be released after use, which the
        // finally block does.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        // A null id binds NULL, and `channel_userId = NULL` matches no row in SQL, so the result
        // is an empty list.
        if (channelUserId == null) {
            query.bindNull(1);
        }
        else {
            query.bindString(1, channelUserId);
        }
        final Cursor cursor = this.database.query(query);
        try {
            // Indices are looked up by name, so the mapping does not depend on the column order of
            // select *. A missing column throws IllegalArgumentException before any row is read.
            final int channelUserIdIndex = cursor.getColumnIndexOrThrow("channel_userId");
            final int sdkOpenIdIndex = cursor.getColumnIndexOrThrow("sdkOpenId");
            final int accessTokenIndex = cursor.getColumnIndexOrThrow("accessToken");
            final int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
            final int encryptedIndex = cursor.getColumnIndexOrThrow("encrypted");
            // Presized to the row count, so adding every row never grows the list.
            final List<FusionUserInfoData> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final FusionUserInfoData fusionUserInfoData = new FusionUserInfoData();
                fusionUserInfoData.channelUserId = cursor.getString(channelUserIdIndex);
                fusionUserInfoData.sdkOpenId = cursor.getString(sdkOpenIdIndex);
                fusionUserInfoData.accessToken = cursor.getString(accessTokenIndex);
                fusionUserInfoData.createTime = cursor.getString(createTimeIndex);
                // Any non-zero stored value maps to true, for example 1 gives true and 0 gives
                // false.
                fusionUserInfoData.encrypted = cursor.getInt(encryptedIndex) != 0;
                list.add(fusionUserInfoData);
            }
            return list;
        }
        finally {
            // The cursor is closed before the query goes back to the pool. This happens on success
            // and on exception alike.
            cursor.close();
            query.release();
        }
    }
}
