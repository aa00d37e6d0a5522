/*
 * Feeds the rows of user_info to observers as a LiveData list that refreshes itself.
 * ComputableLiveData calls compute on the executor given at construction. The first compute
 * registers a UserInfoTableObserver with the database's invalidation tracker, and a change to
 * user_info makes that observer call invalidate, which schedules another compute. Each compute
 * reruns the same query, maps the rows the same way as UserInfoDaoImpl.getAllUsers, and closes its
 * cursor. The query itself stays alive until this object is finalized.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoCodec;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Created only by UserInfoDaoImpl.getAllUsersLive, which returns getLiveData() of it; that
 * LiveData emits the list produced by each compute.
 */
class UserInfoLiveData extends ComputableLiveData<List<UserInfoData>> {
    /**
     * Shared by every recompute and released only in finalize, so it must not be released
     * elsewhere while this object is alive.
     */
    final RoomSQLiteQuery query;
    final UserInfoDaoImpl dao;
    /**
     * Null until the first compute. It is kept in a field because the tracker holds it only
     * weakly, so this strong reference keeps it registered for as long as this LiveData lives.
     */
    private InvalidationTracker.Observer observer;

    UserInfoLiveData(UserInfoDaoImpl dao, Executor executor, RoomSQLiteQuery query) {
        super(executor);
        this.dao = dao;
        this.query = query;
    }

    /**
     * Runs on the executor passed to the constructor. The row mapping must stay in step with
     * UserInfoDaoImpl.getAllUsers and with the insert column list.
     */
    protected List<UserInfoData> loadUsers() {
        // Register once so that changes to user_info trigger a recompute
        if (this.observer == null) {
            // Watches only user_info, so changes to other tables cause no recompute.
            this.observer = new UserInfoTableObserver(this, "user_info");
            this.dao.database.getInvalidationTracker().addWeakObserver(this.observer);
        }

        // Reuses the single query acquired in getAllUsersLive, but each call opens a fresh cursor
        // on the executor thread.
        Cursor cursor = this.dao.database.query(this.query);

        List<UserInfoData> result;
        try {
            // Looked up again on every compute because each cursor is new. A missing column
            // throws, and the finally block still closes the cursor.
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
            ArrayList users = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                UserInfoData user = new UserInfoData();
                user.userId = cursor.getLong(userIdIndex);
                user.nickname = cursor.getString(nicknameIndex);
                user.avatarUrl = cursor.getString(avatarUrlIndex);
                user.token = cursor.getString(tokenIndex);
                boolean flag;
                // A nonzero value means true, matching the 1/0 written by the insert adapter.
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
                // The column text goes back through ConnectInfoCodec.decode, the counterpart of
                // the encode call in the insert adapter.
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

            // The list is returned after the finally block, so the cursor is closed before
            // ComputableLiveData publishes the result.
            result = users;
        } finally {
            cursor.close();
        }

        return result;
    }

    @Override
    protected void finalize() {
        // Returns the query to Room's pool only when the garbage collector reclaims this object.
        // It cannot be released after each compute, because the next invalidation reuses it.
        this.query.release();
    }

    @Override
    protected List<UserInfoData> compute() {
        // ComputableLiveData calls this on its executor when it first becomes active and after
        // each invalidate; the work is done in loadUsers.
        return this.loadUsers();
    }
}
