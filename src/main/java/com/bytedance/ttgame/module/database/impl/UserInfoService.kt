/*
 * Provides the user-info data-access object and the settings that choose between the SDK database
 * path and the UserInfoDaoLuffyImpl path. getDBDaoImpl and getLuffyDaoImpl each wrap a DAO in a
 * dynamic proxy routed through DbInvocationHandler. initDataStorageSettings compares the incoming
 * no-db setting with the values stored by its previous run and reacts to one specific transition.
 * It then overwrites both stored values in ICacheService. isNoDB returns the computed default
 * until a value has been stored, and every public method is bracketed by onApiEnter and onApiExit
 * on the instance's ModuleApiMonitor.
 */
package com.bytedance.ttgame.module.database.impl

import android.content.Context
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.database.DbInvocationHandler
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.IUserInfoService
import com.bytedance.ttgame.module.database.api.SdkDatabase
import com.bytedance.ttgame.module.database.api.UserInfoDao
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants
import gsdk.impl.account.DEFAULT.UserInfoDaoLuffyImpl
import org.json.JSONObject
import java.lang.reflect.Proxy

/**
 * Module name given to every monitor call in this file.
 */
private const val MODULE_NAME = "account:impl:DEFAULT"

class UserInfoService : IUserInfoService {
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()
    /**
     * Needs IDatabaseService and its sdkDatabase to be non-null. Otherwise userInfoDao is null and
     * the !! below throws NullPointerException before the try block.
     */
    override fun getDBDaoImpl(): UserInfoDao? {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "getDBDaoImpl", listOf<String>().toTypedArray(), "com.bytedance.ttgame.module.database.api.UserInfoDao")
        val databaseService = ModuleManager.getService(IDatabaseService::class.java)
        val sdkDatabase: SdkDatabase? = databaseService?.sdkDatabase
        val userInfoDao: UserInfoDao? = if (databaseService != null && sdkDatabase != null)
            sdkDatabase.loadUserInfoDao() else null
        // The proxy carries all interfaces of the concrete DAO class; every call on it is passed
        // to the DbInvocationHandler that wraps userInfoDao.
        val proxy = Proxy.newProxyInstance(
                UserInfoDao::class.java.classLoader,
                userInfoDao!!.javaClass.interfaces,
                DbInvocationHandler(userInfoDao)
        )
        // The finally block runs onApiExit even when the cast throws.
        return try {
            proxy as UserInfoDao
        } finally {
            moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "getDBDaoImpl", listOf<String>().toTypedArray(), "com.bytedance.ttgame.module.database.api.UserInfoDao")
        }
    }

    /**
     * Needs no database service; each call returns a new proxy over a new UserInfoDaoLuffyImpl.
     */
    override fun getLuffyDaoImpl(): UserInfoDao? {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "getLuffyDaoImpl", listOf<String>().toTypedArray(), "com.bytedance.ttgame.module.database.api.UserInfoDao")
        val userInfoDaoLuffyImpl: UserInfoDao? = UserInfoDaoLuffyImpl()
        val proxy = Proxy.newProxyInstance(
                UserInfoDao::class.java.classLoader,
                userInfoDaoLuffyImpl!!.javaClass.interfaces,
                DbInvocationHandler(userInfoDaoLuffyImpl)
        )
        return try {
            proxy as UserInfoDao
        } finally {
            moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "getLuffyDaoImpl", listOf<String>().toTypedArray(), "com.bytedance.ttgame.module.database.api.UserInfoDao")
        }
    }

    /**
     * CN flavor reads channel config key "gsdk_user_info_no_db_default" and falls back to true
     * when the key, config or core service is missing. Other flavors use the AuthConfig constant.
     */
    override fun getMigrateDefaultValue(): Boolean {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "getMigrateDefaultValue", listOf<String>().toTypedArray(), "boolean")
        return if (isCnFlavor()) {
            val coreService = ModuleManager.getService(ICoreInternalService::class.java)
            val channelConfig = coreService?.channelConfig
            if (channelConfig?.containsKey("gsdk_user_info_no_db_default") == true) {
                // Only the text "true", in any case, yields true. For example, "True" gives true,
                // while "false", "0" or a null value (printed as "null") give false.
                channelConfig["gsdk_user_info_no_db_default"].toString().toBoolean()
            } else {
                true
            }
        } else {
            AccountConstants.AuthConfig.gsdkUserInfoNoDBDefault
        }.also {
            moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "getMigrateDefaultValue", listOf<String>().toTypedArray(), "boolean")
        }
    }

    override fun initDataStorageSettings(context: Context, gsdkDataStorage: JSONObject?) {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "initDataStorageSettings", listOf("android.content.Context", "org.json.JSONObject").toTypedArray(), "void")
        // A null settings object gives false. A missing or unreadable key gives
        // getMigrateDefaultValue(), which is evaluated eagerly on every call.
        val gsdkDataStorageDefaultValue = gsdkDataStorage?.optBoolean("gsdk_user_info_no_db", getMigrateDefaultValue()) ?: false
        // Both previous values are read before the puts further down overwrite the same keys.
        // Reading them after the puts would compare the new settings with themselves.
        val lastGsdkDataStorageValue = ModuleManager.getService(ICacheService::class.java)?.getBoolean("gsdk_cache_repo", "gsdk_user_info_no_db_local", false)
                ?: false
        val lastGsdkDataStorageWriteType = ModuleManager.getService(ICacheService::class.java)?.getBoolean("gsdk_cache_repo", "gsdk_user_info_write_only_luffy_local", false) ?: false
        LoginLogger.d("gsdk_user_info", "settingsValue:$gsdkDataStorageDefaultValue," + " lastValue:$lastGsdkDataStorageValue," + " lastWriteType:$lastGsdkDataStorageWriteType")
        // Taken only when the previous run stored no-db true and write-only-luffy true, and the
        // new no-db value is false. Example: stored true/true with settings
        // {"gsdk_user_info_no_db": false} takes this branch; a null settings object also yields
        // false and takes it.
        if (!gsdkDataStorageDefaultValue && lastGsdkDataStorageValue && lastGsdkDataStorageWriteType) {
            LoginLogger.d("gsdk_user_info", "from luffy wirte only to db")
            // Auto-login is turned off in shared preferences, which is why the method needs a
            // Context.
            SpUtil.setSharedPreferences("is_auto_login", false, context)
            // Marks the transition in the cache; this class never reads or clears this key.
            ModuleManager.getService(ICacheService::class.java)?.putBoolean("gsdk_cache_repo", "gsdk_only_luffy_db", true)
        }
        ModuleManager.getService(ICacheService::class.java)!!.putBoolean("gsdk_cache_repo", "gsdk_user_info_no_db_local", gsdkDataStorageDefaultValue)
        // A null settings object or a missing key gives false here, whereas the fusion-user
        // service defaults the same flag to true.
        val gsdkWriteOnlyLuffy = gsdkDataStorage?.optBoolean("gsdk_user_info_write_only_luffy", false) ?: false
        ModuleManager.getService(ICacheService::class.java)!!.putBoolean("gsdk_cache_repo", "gsdk_user_info_write_only_luffy_local", gsdkWriteOnlyLuffy)
        // getMigrateDefaultValue() is called again only to build the log text.
        LoginLogger.d("gsdk_user_info", "settingsValue:$gsdkDataStorageDefaultValue,default:${getMigrateDefaultValue()},writeOnlyLuffy settingsValue:${gsdkWriteOnlyLuffy}")
        moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "initDataStorageSettings", listOf("android.content.Context", "org.json.JSONObject").toTypedArray(), "void")
    }

    override fun isMigratedSuccess(): Boolean {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "isMigratedSuccess", listOf<String>().toTypedArray(), "boolean")
        // This class only reads the success flag and never writes it. A missing cache service or
        // an unset key gives false.
        return (ModuleManager.getService(ICacheService::class.java)?.getBoolean("gsdk_cache_repo", "gsdk_user_info_migrate_success", false)
                ?: false).also {
                    moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "isMigratedSuccess", listOf<String>().toTypedArray(), "boolean")
                }
    }

    override fun isNoDB(): Boolean {
        moduleApiMonitor.onApiEnter(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "isNoDB", listOf<String>().toTypedArray(), "boolean")
        // Returns the value stored by initDataStorageSettings. If the key is unset it returns
        // getMigrateDefaultValue(), and if the cache service is missing it returns true.
        return (ModuleManager.getService(ICacheService::class.java)?.getBoolean("gsdk_cache_repo", "gsdk_user_info_no_db_local", getMigrateDefaultValue())
                ?: true).also {
                    moduleApiMonitor.onApiExit(MODULE_NAME, "com.bytedance.ttgame.module.database.api.IUserInfoService", "com.bytedance.ttgame.module.database.impl.UserInfoService", "isNoDB", listOf<String>().toTypedArray(), "boolean")
                }
    }
}
