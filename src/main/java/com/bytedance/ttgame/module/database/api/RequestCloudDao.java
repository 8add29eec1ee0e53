package com.bytedance.ttgame.module.database.api;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * The cloud config last received from the server.
 */
@Dao
public interface RequestCloudDao {
    @Query("select * from request_cloud order by id desc limit 0,1")
    LiveData<RequestCloudData> getLast();

    @Query("select * from request_cloud order by id desc limit 0,1")
    RequestCloudData getLastWithThread();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RequestCloudData data);
}
