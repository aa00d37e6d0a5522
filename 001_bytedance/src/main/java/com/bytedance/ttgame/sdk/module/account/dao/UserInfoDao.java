/*
 * Room data-access interface for user_info that reads all rows with the newest login first, either
 * once or as LiveData that re-emits on table changes, and inserts or deletes single rows.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.List;

@Dao
public interface UserInfoDao {

    @ReadAccess
    @Query("select * from user_info order by login_time desc")
    List<UserInfoData> getAllUsers();

    @ReadAccess
    @Query("select * from user_info order by login_time desc")
    LiveData<List<UserInfoData>> getAllUsersLive();

    /**
     * REPLACE overwrites any existing row with the same primary key.
     */
    @WriteAccess
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(UserInfoData userInfoData);

    @Delete
    int deleteUser(UserInfoData userInfoData);

}
