/*
 * Room DAO for fusion user rows, written by one upsert and read back by channel user id.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;

import java.util.List;

/**
 * DAO for the fusion_userinfo table, implemented by FusionUserInfoDaoImpl.
 */
@Dao
public interface FusionUserInfoDao {

    /**
     * A row whose key already exists is replaced whole, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FusionUserInfoData fusionUserInfoData);

    @Query("select * from fusion_userinfo WHERE channel_userId = :channelUserId")
    List<FusionUserInfoData> queryByChannelUserId(String channelUserId);
}
