package com.bytedance.ttgame.module.database.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The SDK's local store: its Room database and the DAOs of accounts, joined channel accounts and
 * cloud config, each backed by the database or by the key-value store once migrated there.
 */
public interface IDatabaseService extends IModuleApi {
    boolean hasCreateFusionUserDao();

    boolean hasCreateUserDao();

    void init();

    SdkDatabase getSdkDatabase();

    UserInfoDao getUserInfoDao();

    RequestCloudDao requestCloudDao();

    FusionUserInfoDao getFusionUserInfoDao();
}
