package com.bytedance.ttgame.module.database.api;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The accounts that logged in on this device, newest login first. The private fields are stored
 * encrypted.
 */
@Dao
public interface UserInfoDao {
    @Encryption
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserInfo(UserInfoData user);

    @Delete
    int deleteAccount(UserInfoData user);

    @Decryption
    @Query("select * from user_info order by login_time desc")
    LiveData<List<UserInfoData>> getHistoryAccount();

    @Decryption
    @Query("select * from user_info order by login_time desc")
    List<UserInfoData> getHistoryAccountByThread();
}
