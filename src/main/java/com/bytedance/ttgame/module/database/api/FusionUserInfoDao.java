package com.bytedance.ttgame.module.database.api;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The channel accounts joined to SDK accounts, keyed by the channel's user id.
 */
@Dao
public interface FusionUserInfoDao {
    @Encryption
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FusionUserInfoData info);

    @Decryption
    @Query("select * from fusion_userinfo WHERE channel_userId = :channelUserId")
    List<FusionUserInfoData> getFusionUserInfo(String channelUserId);

    @Decryption
    @Query("select * from fusion_userinfo")
    List<FusionUserInfoData> getAllFusionUserInfo();
}
