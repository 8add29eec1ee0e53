/*
 * Room database over three entity tables, exposing one abstract DAO getter each for Room to
 * implement; entity column changes require raising version 26.
 */
package com.bytedance.ttgame.module.database.api;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {RequestCloudData.class, UserInfoData.class, FusionUserInfoData.class},
        version = 26, exportSchema = false)
public abstract class SdkDatabase extends RoomDatabase {

    public abstract RequestCloudDao requestCloudDao();

    public abstract UserInfoDao loadUserInfoDao();

    public abstract FusionUserInfoDao loadFusionUserInfoDao();
}
