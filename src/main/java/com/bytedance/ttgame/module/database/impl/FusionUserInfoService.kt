/*
 * Provides the fusion-user-info data-access object and the flags that decide whether that data
 * skips the SDK database. Two getters each wrap a DAO in a java.lang.reflect.Proxy whose calls go
 * through DbInvocationHandler: one DAO is loaded from SdkDatabase and the other is a new
 * FusionUserInfoDaoLuffyImpl. The flag methods share state only through ICacheService under
 * "gsdk_cache_repo". initDataStorageSettings writes the no-db and write-only-luffy values, and
 * isNoDB later reads the no-db value. Every public method brackets its work with onApiEnter and
 * onApiExit on the same ModuleApiMonitor.
 */
package com.bytedance.ttgame.module.database.impl

import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.database.DbInvocationHandler
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.IFusionUserInfoService
import com.bytedance.ttgame.module.database.api.SdkDatabase
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants
import gsdk.impl.account.DEFAULT.FusionUserInfoDaoLuffyImpl
import org.json.JSONObject
import java.lang.reflect.Proxy

/**
 * Passed as the first argument to every monitor call in this file, so all of them report under one
 * module name.
 */
private const val MODULE_NAME = "account:impl:DEFAULT"

class FusionUserInfoService : IFusionUserInfoService {
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()
    /**
     * Needs IDatabaseService and its sdkDatabase to be non-null. If either is null, the DAO is
     * null and the !! below throws NullPointerException before the try block is entered.
     */
    override fun getDBDaoImpl(): FusionUserInfoDao? {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "getDBDaoImpl", listOf<String>().toTypedArray(), "com.bytedance.ttgame.module.database.api.FusionUserInfoDao")
        val databaseService = ModuleManager.getService(IDatabaseService::class.java)
        val sdkDatabase: SdkDatabase? = databaseService?.sdkDatabase
        val fusionUserInfoDao: FusionUserInfoDao? = if (databaseService != null && sdkDatabase != null) sdkDatabase.loadFusionUserInfoDao() else null
        // The proxy implements every interface of the concrete DAO class, not only
        // FusionUserInfoDao. Each call on the proxy goes to the DbInvocationHandler that holds the
        // wrapped DAO.
        val proxy = Proxy.newProxyInstance(
                FusionUserInfoDao::class.java.classLoader,
                fusionUserInfoDao!!.javaClass.interfaces,
                DbInvocationHandler(fusionUserInfoDao)
        )
        // The finally block makes onApiExit run even if the cast throws ClassCastException.
        return try {
            proxy as FusionUserInfoDao
        } finally {
            moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "getDBDaoImpl", listOf<String>().toTypedArray(), "com.bytedance.ttgame.module.database.api.FusionUserInfoDao")
        }
    }

    /**
     * Wraps the DAO the same way as getDBDaoImpl, but needs no database service; each call builds
     * a new FusionUserInfoDaoLuffyImpl and a new proxy.
     */
    override fun getLuffyDaoImpl(): FusionUserInfoDao? {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "getLuffyDaoImpl", listOf<String>().toTypedArray(), "com.bytedance.ttgame.module.database.api.FusionUserInfoDao")
        val fusionUserInfoDaoLuffyImpl: FusionUserInfoDao? = FusionUserInfoDaoLuffyImpl()
        val proxy = Proxy.newProxyInstance(
                FusionUserInfoDao::class.java.classLoader,
                fusionUserInfoDaoLuffyImpl!!.javaClass.interfaces,
                DbInvocationHandler(fusionUserInfoDaoLuffyImpl)
        )
        return try {
            proxy as FusionUserInfoDao
        } finally {
            moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "getLuffyDaoImpl", listOf<String>().toTypedArray(), "com.bytedance.ttgame.module.database.api.FusionUserInfoDao")
        }
    }

    /**
     * In the CN flavor the value comes from channel config key "gsdk_fusion_user_no_db_default".
     * It is true when that key is absent or when the core service or its config is null. Outside
     * the CN flavor the value is the AuthConfig constant.
     */
    override fun getMigrateDefaultValue(): Boolean {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "getMigrateDefaultValue", listOf<String>().toTypedArray(), "boolean")
        return if (isCnFlavor()) {
            val coreService = ModuleManager.getService(ICoreInternalService::class.java)
            val channelConfig = coreService?.channelConfig
            if (channelConfig?.containsKey("gsdk_fusion_user_no_db_default") == true) {
                // toString().toBoolean() gives true only for the text "true", ignoring case. For
                // example, "TRUE" gives true, while "1", "yes" or a null value (which becomes
                // "null") give false.
                channelConfig["gsdk_fusion_user_no_db_default"].toString().toBoolean()
            } else {
                true
            }
        } else {
            AccountConstants.AuthConfig.gsdkFusionUserNoDBDefault
        }.also {
            moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "getMigrateDefaultValue", listOf<String>().toTypedArray(), "boolean")
        }
    }

    override fun initDataStorageSettings(gsdkDataStorage: JSONObject?) {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "initDataStorageSettings", listOf("org.json.JSONObject").toTypedArray(), "void")
        // A null settings object gives false. If the object has no such key, or holds a value
        // optBoolean cannot read, the result is getMigrateDefaultValue(). That call runs every
        // time and nests its own monitor enter and exit.
        val gsdkDataStorageDefaultValue = gsdkDataStorage?.optBoolean("gsdk_fusion_user_no_db", getMigrateDefaultValue()) ?: false
        ModuleManager.getService(ICacheService::class.java)!!.putBoolean("gsdk_cache_repo", "gsdk_fusion_user_no_db_local", gsdkDataStorageDefaultValue)
        // This flag defaults to true both for a null settings object and for a missing key, unlike
        // the no-db flag above.
        val gsdkWriteOnlyLuffy = gsdkDataStorage?.optBoolean("gsdk_fusion_user_write_only_luffy", true) ?: true
        ModuleManager.getService(ICacheService::class.java)!!.putBoolean("gsdk_cache_repo", "gsdk_fusion_user_write_only_luffy_local", gsdkWriteOnlyLuffy)
        LoginLogger.d("gsdk_fusion_user", "settingsValue:$gsdkDataStorageDefaultValue" + ",default: ${getMigrateDefaultValue()}" + ",writeOnlyLuffy settingsValue :${gsdkWriteOnlyLuffy}")
        moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "initDataStorageSettings", listOf("org.json.JSONObject").toTypedArray(), "void")
    }

    override fun isMigratedSuccess(): Boolean {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "isMigratedSuccess", listOf<String>().toTypedArray(), "boolean")
        // Only reads the migrate-success flag; this class never writes it. A missing cache service
        // or an unset key both give false.
        return (ModuleManager.getService(ICacheService::class.java)?.getBoolean("gsdk_cache_repo", "gsdk_fusion_user_migrate_success", false)
                ?: false).also {
                    moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "isMigratedSuccess", listOf<String>().toTypedArray(), "boolean")
                }
    }

    override fun isNoDB(): Boolean {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "isNoDB", listOf<String>().toTypedArray(), "boolean")
        // Until initDataStorageSettings has stored a value, the unset key yields
        // getMigrateDefaultValue(). If the cache service itself is missing, the result is true.
        return (ModuleManager.getService(ICacheService::class.java)?.getBoolean("gsdk_cache_repo", "gsdk_fusion_user_no_db_local", getMigrateDefaultValue())
                ?: true).also {
                    moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IFusionUserInfoService", "com.bytedance.ttgame.module.database.impl.FusionUserInfoService", "isNoDB", listOf<String>().toTypedArray(), "boolean")
                }
    }
}
