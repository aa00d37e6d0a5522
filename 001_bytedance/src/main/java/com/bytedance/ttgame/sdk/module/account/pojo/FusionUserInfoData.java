package com.bytedance.ttgame.sdk.module.account.pojo;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Maps a channel (fusion) user id to the SDK's open id and token (fusion_userinfo).
 */
@Entity(tableName = "fusion_userinfo")
public class FusionUserInfoData {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "channel_userId")
    public String channelUserId;

    public String sdkOpenId;

    public String accessToken;

    @ColumnInfo(name = "create_time")
    public String createTime;

    public boolean encrypted;
}
