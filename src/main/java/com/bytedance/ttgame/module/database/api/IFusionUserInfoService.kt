/*
 * Contract a fusion user info module implements. It hands out two FusionUserInfoDao sources,
 * either of which may be null, reports three Boolean states and is configured from a nullable
 * JSONObject. The companion holds string key constants, several of which are paired with a _local
 * variant.
 */
package com.bytedance.ttgame.module.database.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import org.json.JSONObject

/**
 * desc: FusionUserInfoService需要提供的API
 */
interface IFusionUserInfoService : IModuleApi {
    /**
     * 获取luffy DAO
     */
    fun getLuffyDaoImpl(): FusionUserInfoDao?

    /**
     * 获取数据库 DAO
     */
    fun getDBDaoImpl(): FusionUserInfoDao?

    // 不使用兜底DB
    fun isNoDB(): Boolean
    // 兜底数据是否迁移成功
    fun isMigratedSuccess(): Boolean
    // 是否迁移默认值
    fun getMigrateDefaultValue(): Boolean

    /**
     * Implementations must accept null, because the parameter type allows it.
     */
    fun initDataStorageSettings(gsdkDataStorage: JSONObject?)

    /**
     * Every value here starts with gsdk_fusion_user_, so none of them matches a key in
     * IUserInfoService.
     */
    companion object {
        // 不使用db
        const val GSDK_FUSION_USER_NO_DB_SETTINGS: String = "gsdk_fusion_user_no_db"

        // 处理方式 1
        const val GSDK_FUSION_USER_NO_DB_LOCAL: String = "gsdk_fusion_user_no_db_local"

        // 处理方式 2
        const val GSDK_FUSION_WRITE_ONLY_SETTINGS: String =
            "gsdk_fusion_user_write_only_luffy"
        const val GSDK_FUSION_WRITE_ONLY_LUFFY_LOCAL: String =
            "gsdk_fusion_user_write_only_luffy_local"

        // 数据是否迁移成功
        const val GSDK_FUSION_USER_MIGRATE_SUCCESS: String =
            "gsdk_fusion_user_migrate_success"

        /* 数据迁移时间 */
        const val GSDK_FUSION_USER_MIGRATION_TIME: String =
            "gsdk_fusion_user_migration_time"
    }
}
