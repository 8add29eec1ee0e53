package com.bytedance.ttgame.module.database.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * The SDK's local store: its Room database and the DAOs of accounts, joined channel accounts and
 * cloud config, each backed by the database or by the key-value store once migrated there.
 */
interface IDatabaseService : IModuleApi {
    fun hasCreateFusionUserDao(): Boolean

    fun hasCreateUserDao(): Boolean

    fun init()

    fun getSdkDatabase(): SdkDatabase

    fun getUserInfoDao(): UserInfoDao?

    fun requestCloudDao(): RequestCloudDao?

    fun getFusionUserInfoDao(): FusionUserInfoDao?
}
