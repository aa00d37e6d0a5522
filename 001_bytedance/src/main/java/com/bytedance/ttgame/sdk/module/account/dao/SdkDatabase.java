/*
 * Declares the Room schema for three entity tables at version 14 with two type converters. It
 * hands out one DAO of each kind per database instance, and each DAO is created lazily on first
 * request.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.bytedance.ttgame.sdk.module.account.pojo.CloudConfigConverter;
import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoCodec;
import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

/**
 * The account module's Room database (tt_sdk.db), opened by SdkDatabaseManager. The DAO getters
 * are concrete and hand out the hand-written DAOs, so Room generates only SdkDatabase_Impl.
 */
@Database(entities = {UserInfoData.class, RequestCloudData.class, FusionUserInfoData.class},
        version = 14, exportSchema = false)
@TypeConverters({ConnectInfoCodec.class, CloudConfigConverter.class})
public abstract class SdkDatabase extends RoomDatabase {
    // Each field stays null until its getter first runs, then holds the same DAO for the life of
    // this database object.
    private UserInfoDao userInfoDao;
    private RequestCloudDao requestCloudDao;
    private FusionUserInfoDao fusionUserInfoDao;

    // synchronized means concurrent first calls build only one DAO. Without it, two threads could
    // each create and return a different instance.
    public synchronized UserInfoDao userInfoDao() {
        if (userInfoDao == null) {
            userInfoDao = new UserInfoDaoImpl(this);
        }
        return userInfoDao;
    }

    public synchronized RequestCloudDao requestCloudDao() {
        if (requestCloudDao == null) {
            requestCloudDao = new RequestCloudDaoImpl(this);
        }
        return requestCloudDao;
    }

    public synchronized FusionUserInfoDao fusionUserInfoDao() {
        if (fusionUserInfoDao == null) {
            fusionUserInfoDao = new FusionUserInfoDaoImpl(this);
        }
        return fusionUserInfoDao;
    }
}
