/*
 * Declares Room access to request_cloud: inserting a row with replace on conflict, and reading the
 * single highest-id row either once or as LiveData.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

@Dao
public interface RequestCloudDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(RequestCloudData cloudData);

  /**
   * `limit 0,1` skips no rows and returns one row. The result is therefore empty when the table is
   * empty.
   */
  @Query("select * from request_cloud order by id desc limit 0,1")
  LiveData<RequestCloudData> observeLatest();

  @Query("select * from request_cloud order by id desc limit 0,1")
  RequestCloudData findLatest();
}
