/*
 * Room entity for one account in the login history, keyed by the user id so there is one row per
 * id; fields without @ColumnInfo take their Java name as the column name, and connect_infos needs
 * ConnectInfoCodec to be stored.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.JsonArray;

/**
 * One row of the login history (user_info). The columns are those the migrations in
 * SdkDatabaseManager build up to version 14, read and written by UserInfoDaoImpl.
 */
@Entity(tableName = "user_info")
public class UserInfoData {
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    public long userId;

    public String nickname;

    @ColumnInfo(name = "avatar_url")
    public String avatarUrl;

    public String token;

    /**
     * Booleans are kept as INTEGER 0 or 1.
     */
    @ColumnInfo(name = "is_verified")
    public boolean isVerified;

    @ColumnInfo(name = "user_type")
    public int userType;

    @ColumnInfo(name = "is_pay")
    public boolean isPay;

    @ColumnInfo(name = "is_bound")
    public boolean isBound;

    @ColumnInfo(name = "login_time")
    public long loginTime;

    @ColumnInfo(name = "has_pwd")
    public boolean hasPwd;

    public String mobile;

    @ColumnInfo(name = "sdk_open_id")
    public String sdkOpenId;

    /**
     * Primitive long and int columns such as this one are NOT NULL in Room and hold 0 when never
     * set.
     */
    @ColumnInfo(name = "tt_user_id")
    public long ttUserId;

    public String email;

    @ColumnInfo(name = "aweme_name")
    public String awemeName;

    @ColumnInfo(name = "aweme_is_new")
    public boolean isAwemeNew;

    @ColumnInfo(name = "toutiao_name")
    public String toutiaoName;

    @ColumnInfo(name = "toutiao_is_new")
    public boolean isToutiaoNew;

    @ColumnInfo(name = "can_bind_visitor")
    public boolean canBindVisitor;

    @ColumnInfo(name = "login_way")
    public int loginWay;

    /** The connected third-party accounts, stored as JSON text through ConnectInfoCodec. */
    public JsonArray connect_infos;

    @ColumnInfo(name = "aweme_sec_platform_uid")
    public String awemeSecPlatformUid;

    public String uuid;

    @ColumnInfo(name = "multi_bind_status")
    public boolean multiBindStatus;

    @ColumnInfo(name = "conflict_user_id")
    public long conflictUserId;

    /**
     * Despite its is prefix this is an int column, not a boolean.
     */
    @ColumnInfo(name = "is_sc_login")
    public int isScLogin;

    public boolean encrypted;
}
