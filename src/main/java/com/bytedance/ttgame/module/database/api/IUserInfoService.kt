/*
 * Contract for the user info module, shaped like IFusionUserInfoService but returning UserInfoDao
 * sources, either of which may be null, and taking an Android Context in initDataStorageSettings.
 */
package com.bytedance.ttgame.module.database.api

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import org.json.JSONObject

/**
 * desc: UserInfoService需要提供的API
 */
interface IUserInfoService : IModuleApi {

    /**
     * 获取luffy DAO
     */
    fun getLuffyDaoImpl(): UserInfoDao?

    /**
     * 获取数据库 DAO
     */
    fun getDBDaoImpl(): UserInfoDao?

    // 不使用兜底DB
    fun isNoDB(): Boolean

    // 兜底数据是否迁移成功
    fun isMigratedSuccess(): Boolean

    // 是否迁移默认值
    fun getMigrateDefaultValue(): Boolean

    /**
     * app is non-null, while gsdkDataStorage may be null and must be handled.
     */
    fun initDataStorageSettings(app: Context, gsdkDataStorage: JSONObject?)


    /**
     * Every value starts with gsdk_user_info_ except GSDK_ONLY_LUFFY_TO_DB, which has no
     * counterpart among the fusion service's keys.
     */
    companion object {
        // 不使用db
        const val GSDK_USER_INFO_NO_DB_SETTINGS = "gsdk_user_info_no_db"

        // 处理方式 1
        const val GSDK_USER_INFO_NO_DB_LOCAL = "gsdk_user_info_no_db_local"

        // 处理方式 2
        const val GSDK_USER_INFO_WRITE_ONLY_LUFFY = "gsdk_user_info_write_only_luffy"
        const val GSDK_USER_INFO_WRITE_ONLY_LUFFY_LOCAL =
            "gsdk_user_info_write_only_luffy_local"

        // only luffy to db 标记
        const val GSDK_ONLY_LUFFY_TO_DB = "gsdk_only_luffy_db"

        // 数据是否迁移成功
        const val GSDK_USER_INFO_MIGRATE_SUCCESS = "gsdk_user_info_migrate_success"

        /* 数据迁移时间 */
        const val GSDK_USER_INFO_MIGRATION_TIME = "gsdk_user_info_migration_time"


    }
}
