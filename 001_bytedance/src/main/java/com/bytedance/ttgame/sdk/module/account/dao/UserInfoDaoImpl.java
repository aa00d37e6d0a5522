/*
 * Maps UserInfoData objects to rows of the user_info table through Room, and maps rows back to
 * objects. The constructor builds two adapters: one binds all 27 fields to an insert-or-replace
 * statement, and the other binds only user_id to a delete. insertUser and deleteUser each wrap
 * their adapter call in a transaction. getAllUsers runs the query on the calling thread and maps
 * the cursor, most recent login first. getAllUsersLive hands the same query to UserInfoLiveData,
 * which repeats that mapping on the database's query executor and reruns it when user_info is
 * invalidated. Booleans are stored as 1/0 integers, and connect_infos is stored as a string from
 * ConnectInfoCodec.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoCodec;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoDaoImpl implements UserInfoDao {
    /**
     * Package-private so UserInfoLiveData can open cursors on the same database and reach its
     * invalidation tracker; both adapters are built on it too.
     */
    final RoomDatabase database;
    /**
     * Built once in the constructor and used only by insertUser.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Used only by deleteUser; its query is a DELETE, so it never performs updates.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public UserInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        insertionAdapter = new EntityInsertionAdapter<UserInfoData>(roomDatabase) {
            public String createQuery() {
                // With INSERT OR REPLACE, a row that conflicts with an existing one on a primary
                // or unique key replaces it instead of raising a constraint error. The 27
                // placeholders are filled by bindInsert in exactly this column order.
                return "INSERT OR REPLACE INTO `user_info`(`user_id`,`nickname`,`avatar_url`,`token`,`is_verified`,`user_type`,`is_pay`,`is_bound`,`login_time`,`has_pwd`,`mobile`,`sdk_open_id`,`tt_user_id`,`email`,`aweme_name`,`aweme_is_new`,`toutiao_name`,`toutiao_is_new`,`can_bind_visitor`,`login_way`,`connect_infos`,`aweme_sec_platform_uid`,`uuid`,`multi_bind_status`,`conflict_user_id`,`is_sc_login`,`encrypted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Parameter indices are 1-based and follow the column list in createQuery, so index 21
            // is connect_infos. Adding or moving a column means changing the SQL, this method and
            // both cursor mappings together. Each nullable String is null-checked because
            // bindString does not accept null, so absent values are written as SQL NULL instead.
            public void bindInsert(SupportSQLiteStatement statement, UserInfoData user) {
                statement.bindLong(1, user.userId);
                if (user.nickname == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, user.nickname);
                }

                if (user.avatarUrl == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, user.avatarUrl);
                }

                if (user.token == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, user.token);
                }

                // Reused for every boolean column: true is stored as 1 and false as 0, and both
                // readers turn these back with a nonzero test.
                long flag;
                if (user.isVerified) {
                    flag = 1L;
                } else {
                    flag = 0L;
                }

                statement.bindLong(5, flag);
                // userType, loginWay and isScLogin are widened to long here and read back with
                // getInt, so their stored values must fit in an int.
                statement.bindLong(6, (long) user.userType);
                if (user.isPay) {
                    flag = 1L;
                } else {
                    flag = 0L;
                }

                statement.bindLong(7, flag);
                if (user.isBound) {
                    flag = 1L;
                } else {
                    flag = 0L;
                }

                statement.bindLong(8, flag);
                statement.bindLong(9, user.loginTime);
                if (user.hasPwd) {
                    flag = 1L;
                } else {
                    flag = 0L;
                }

                statement.bindLong(10, flag);
                if (user.mobile == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, user.mobile);
                }

                if (user.sdkOpenId == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, user.sdkOpenId);
                }

                statement.bindLong(13, user.ttUserId);
                if (user.email == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, user.email);
                }

                if (user.awemeName == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, user.awemeName);
                }

                if (user.isAwemeNew) {
                    flag = 1L;
                } else {
                    flag = 0L;
                }

                statement.bindLong(16, flag);
                if (user.toutiaoName == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, user.toutiaoName);
                }

                if (user.isToutiaoNew) {
                    flag = 1L;
                } else {
                    flag = 0L;
                }

                statement.bindLong(18, flag);
                if (user.canBindVisitor) {
                    flag = 1L;
                } else {
                    flag = 0L;
                }

                statement.bindLong(19, flag);
                statement.bindLong(20, (long) user.loginWay);
                // The codec's string is what gets stored; a null result is written as SQL NULL.
                // Both readers pass the column text back through ConnectInfoCodec.decode.
                String connectInfos = ConnectInfoCodec.encode(user.connect_infos);
                if (connectInfos == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, connectInfos);
                }

                if (user.awemeSecPlatformUid == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, user.awemeSecPlatformUid);
                }

                if (user.uuid == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, user.uuid);
                }

                if (user.multiBindStatus) {
                    flag = 1L;
                } else {
                    flag = 0L;
                }

                statement.bindLong(24, flag);
                // Bound as a long like userId and ttUserId, and read back with getLong.
                statement.bindLong(25, user.conflictUserId);
                statement.bindLong(26, (long) user.isScLogin);
                if (user.encrypted) {
                    flag = 1L;
                } else {
                    flag = 0L;
                }

                statement.bindLong(27, flag);
            }

            // This is the entry point the adapter calls.
            public void bind(SupportSQLiteStatement statement, UserInfoData entity) {
                this.bindInsert(statement, entity);
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<UserInfoData>(roomDatabase) {
            public String createQuery() {
                // Matches on user_id alone, so only the userId of the passed object matters and
                // its other fields are ignored.
                return "DELETE FROM `user_info` WHERE `user_id` = ?";
            }

            public void bindDelete(SupportSQLiteStatement statement, UserInfoData user) {
                statement.bindLong(1, user.userId);
            }

            public void bind(SupportSQLiteStatement statement, UserInfoData entity) {
                this.bindDelete(statement, entity);
            }
        };
    }

    @Override
    public void insertUser(UserInfoData user) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the write back. endTransaction has to run in every case, or the transaction
        // stays open on this thread.
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public int deleteUser(UserInfoData user) {
        // handle returns the number of rows the DELETE removed, which is 0 when no row has that
        // user_id, so callers can tell a missing user from a deleted one.
        int deleted = 0;
        this.database.beginTransaction();

        try {
            deleted += this.deletionAdapter.handle(user);
            this.database.setTransactionSuccessful();
            // The finally block still runs after this return, so the transaction is committed
            // before the count reaches the caller.
            return deleted;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<UserInfoData>> getAllUsersLive() {
        // Descending login_time puts the latest login first; for example, rows with login_time 500
        // and 900 come back as 900, then 500.
        String sql = "select * from user_info order by login_time desc";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        // The query is not released here: UserInfoLiveData keeps it for every recompute and
        // releases it in its own finalize.
        return (new UserInfoLiveData(this, this.database.getQueryExecutor(), query)).getLiveData();
    }

    @Override
    public List<UserInfoData> getAllUsers() {
        String sql = "select * from user_info order by login_time desc";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        // Runs on the calling thread, unlike getAllUsersLive, whose query runs on the database's
        // query executor.
        Cursor cursor = this.database.query(query);

        try {
            // Each index is looked up by name once, before the loop, so the physical column order
            // does not matter. getColumnIndexOrThrow throws if a column is missing, and the
            // finally block still closes the cursor and releases the query.
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            int nicknameIndex = cursor.getColumnIndexOrThrow("nickname");
            int avatarUrlIndex = cursor.getColumnIndexOrThrow("avatar_url");
            int tokenIndex = cursor.getColumnIndexOrThrow("token");
            int isVerifiedIndex = cursor.getColumnIndexOrThrow("is_verified");
            int userTypeIndex = cursor.getColumnIndexOrThrow("user_type");
            int isPayIndex = cursor.getColumnIndexOrThrow("is_pay");
            int isBoundIndex = cursor.getColumnIndexOrThrow("is_bound");
            int loginTimeIndex = cursor.getColumnIndexOrThrow("login_time");
            int hasPwdIndex = cursor.getColumnIndexOrThrow("has_pwd");
            int mobileIndex = cursor.getColumnIndexOrThrow("mobile");
            int sdkOpenIdIndex = cursor.getColumnIndexOrThrow("sdk_open_id");
            int ttUserIdIndex = cursor.getColumnIndexOrThrow("tt_user_id");
            int emailIndex = cursor.getColumnIndexOrThrow("email");
            int awemeNameIndex = cursor.getColumnIndexOrThrow("aweme_name");
            int awemeIsNewIndex = cursor.getColumnIndexOrThrow("aweme_is_new");
            int toutiaoNameIndex = cursor.getColumnIndexOrThrow("toutiao_name");
            int toutiaoIsNewIndex = cursor.getColumnIndexOrThrow("toutiao_is_new");
            int canBindVisitorIndex = cursor.getColumnIndexOrThrow("can_bind_visitor");
            int loginWayIndex = cursor.getColumnIndexOrThrow("login_way");
            int connectInfosIndex = cursor.getColumnIndexOrThrow("connect_infos");
            int awemeSecPlatformUidIndex = cursor.getColumnIndexOrThrow("aweme_sec_platform_uid");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int multiBindStatusIndex = cursor.getColumnIndexOrThrow("multi_bind_status");
            int conflictUserIdIndex = cursor.getColumnIndexOrThrow("conflict_user_id");
            int isScLoginIndex = cursor.getColumnIndexOrThrow("is_sc_login");
            int encryptedIndex = cursor.getColumnIndexOrThrow("encrypted");
            // Sized from the row count so the list does not need to grow; an empty table yields an
            // empty list, not null.
            ArrayList users = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                UserInfoData user = new UserInfoData();
                user.userId = cursor.getLong(userIdIndex);
                // getString returns null for a NULL column, so a value written with bindNull comes
                // back as null.
                user.nickname = cursor.getString(nicknameIndex);
                user.avatarUrl = cursor.getString(avatarUrlIndex);
                user.token = cursor.getString(tokenIndex);
                boolean flag;
                // Any nonzero value reads as true, not just 1; for example, a stored 2 becomes
                // true and 0 becomes false.
                if (cursor.getInt(isVerifiedIndex) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                user.isVerified = flag;
                user.userType = cursor.getInt(userTypeIndex);
                if (cursor.getInt(isPayIndex) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                user.isPay = flag;
                if (cursor.getInt(isBoundIndex) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                user.isBound = flag;
                user.loginTime = cursor.getLong(loginTimeIndex);
                if (cursor.getInt(hasPwdIndex) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                user.hasPwd = flag;
                user.mobile = cursor.getString(mobileIndex);
                user.sdkOpenId = cursor.getString(sdkOpenIdIndex);
                user.ttUserId = cursor.getLong(ttUserIdIndex);
                user.email = cursor.getString(emailIndex);
                user.awemeName = cursor.getString(awemeNameIndex);
                if (cursor.getInt(awemeIsNewIndex) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                user.isAwemeNew = flag;
                user.toutiaoName = cursor.getString(toutiaoNameIndex);
                if (cursor.getInt(toutiaoIsNewIndex) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                user.isToutiaoNew = flag;
                if (cursor.getInt(canBindVisitorIndex) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                user.canBindVisitor = flag;
                user.loginWay = cursor.getInt(loginWayIndex);
                String connectInfos = cursor.getString(connectInfosIndex);
                user.connect_infos = ConnectInfoCodec.decode(connectInfos);
                user.awemeSecPlatformUid = cursor.getString(awemeSecPlatformUidIndex);
                user.uuid = cursor.getString(uuidIndex);
                if (cursor.getInt(multiBindStatusIndex) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                user.multiBindStatus = flag;
                user.conflictUserId = cursor.getLong(conflictUserIdIndex);
                user.isScLogin = cursor.getInt(isScLoginIndex);
                if (cursor.getInt(encryptedIndex) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                user.encrypted = flag;
                users.add(user);
            }

            return users;
        } finally {
            // Runs on both normal return and exception; the query is released here because it was
            // acquired for this single call.
            cursor.close();
            query.release();
        }

    }
}
