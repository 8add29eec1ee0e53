/*
 * Builds JSON event payloads about table data migrations and sends them through the main internal
 * service's sendLog under fixed event names. The start and end reports share a per-key counter
 * stored in the cache service under "gsdk_cache_repo": start increments and saves it, and end only
 * reads it back. Start must therefore run before end for the end report's migration_time to count
 * the current attempt. A separate crash report sends thread and crash text with the UI flag and a
 * timestamp.
 */
package com.bytedance.ttgame.module.cloud

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import org.json.JSONException
import org.json.JSONObject

object MigrateDataAppLog {

    private const val REQUEST_CLOUD_TABLE_CRASH_DURING_DATA_MIGRATE =
        "request_cloud_table_crash_during_data_migrate"

    @JvmStatic
    fun appLogTableMigrateJudge(isNoDB: Boolean, isMigratedSuccess: Boolean, defaultValue: Boolean, tableName: String) {
        val reportValue = JSONObject()
        try {
            // Each boolean argument is sent as 1 or 0 rather than as a JSON boolean.
            if (isNoDB) {
                reportValue.put("settings_value_no_db", 1)
            } else {
                reportValue.put("settings_value_no_db", 0)
            }
            if (defaultValue) {
                reportValue.put("default_value_no_db", 1)
            } else {
                reportValue.put("default_value_no_db", 0)
            }
            if (isMigratedSuccess) {
                reportValue.put("data_migrate_success", 1)
            } else {
                reportValue.put("data_migrate_success", 0)
            }
            // The double-bang throws NullPointerException if the config service is absent; only
            // JSONException is caught here, so that exception reaches the caller.
            val loginId = ModuleManager.getService(IGameSdkConfigService::class.java)!!
                .loginId
            reportValue.put("login_id", loginId)
            reportValue.put("table_name", tableName)
            val main = ModuleManager.getService(IMainInternalService::class.java)
            main!!.sendLog("table_migrate_judge", reportValue)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun appLogTableMigrateStart(tableName: String, keyName: String) {
        val reportValue = JSONObject()
        try {
            val loginId = ModuleManager.getService(IGameSdkConfigService::class.java)!!
                .loginId
            reportValue.put("login_id", loginId)
            reportValue.put("table_name", tableName)
            val sp = ModuleManager.getService(ICacheService::class.java)
            // A key that was never written reads as 0, so the first start for a key stores and
            // reports 1. The increment below saturates: for example, Long.MAX_VALUE - 1 maps
            // straight to Long.MAX_VALUE.
            val cur = sp!!.getLong("gsdk_cache_repo", keyName, 0)!!
            // Increment the migration counter without overflowing
            val curNew: Long = if (cur < Long.MAX_VALUE - 1) cur + 1 else Long.MAX_VALUE
            val edit = ModuleManager.getService(ICacheService::class.java)
            // The new count is saved before the log is sent, so it persists even if sending fails.
            edit!!.putLong("gsdk_cache_repo", keyName, curNew)
            reportValue.put("migration_time", curNew)
            val main = ModuleManager.getService(IMainInternalService::class.java)
            main!!.sendLog("table_migrate_start", reportValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun appLogTableMigrateEnd(
            errorCode: Int,
            dataAmount: Int,
            duration: Long,
            queryDBDuration: Long,
            luffyInsertDuration: Long,
            tableName: String,
            keyName: String,
            failPath: String
    ) {
        val reportValue = JSONObject()
        try {
            reportValue.put("data_amount", dataAmount)
            reportValue.put("duration", duration)
            reportValue.put("query_db_duration", queryDBDuration)
            reportValue.put("insert_luffy_duration", luffyInsertDuration)
            val sp = ModuleManager.getService(ICacheService::class.java)
            // The counter is only read here, so it reports the count set by the latest start for
            // keyName, or 0 if start never ran.
            reportValue.put("migration_time", sp!!.getLong("gsdk_cache_repo", keyName, 0))
            reportValue.put(
                "login_id",
                ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId
            )
            reportValue.put("error_code", errorCode)
            reportValue.put("fail_path", failPath)
            reportValue.put("table_name", tableName)
            val main = ModuleManager.getService(IMainInternalService::class.java)
            main!!.sendLog("table_migrate_end", reportValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun crashOccursDuringDataMigrate(threadName: String?, crashInfo: String?) {
        // This method has no try block; org.json leaves a key out when its value is null, so a
        // null threadName or crashInfo omits that field.
        val userExtra = JSONObject()
        userExtra.put("thread_name", threadName)
        userExtra.put("crash_info", crashInfo)
        val gameSdkConfigService = ModuleManager.getService(IGameSdkConfigService::class.java)
        // ui_flag is added only when the config service is available; otherwise the report is
        // still sent without it.
        if (gameSdkConfigService != null) {
            userExtra.put("ui_flag", gameSdkConfigService.uiFlag)
        }
        userExtra.put("timestamp", System.currentTimeMillis())
        val main = ModuleManager.getService(IMainInternalService::class.java)
        // If the main service is missing, the crash report is silently skipped.
        main?.sendLog(REQUEST_CLOUD_TABLE_CRASH_DURING_DATA_MIGRATE, userExtra)
    }
}
