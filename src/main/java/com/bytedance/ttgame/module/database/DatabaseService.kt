/*
 * Hands out the SDK's three data-access objects (user info, fusion user info, request cloud). For
 * each one it picks either a "luffy" implementation supplied by the owning service or one loaded
 * from the SDK database. Each getter resolves its DAO once into a field and reuses it on later
 * calls, and reports the chosen kind through appLogDaoType on every call. The database-backed user
 * and fusion DAOs are wrapped in a dynamic proxy driven by DbInvocationHandler. ensureInit fills
 * dbManager lazily before any database DAO is loaded.
 */
package com.bytedance.ttgame.module.database

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.IFusionUserInfoService
import com.bytedance.ttgame.module.database.api.IUserInfoService
import com.bytedance.ttgame.module.database.api.RequestCloudDao
import com.bytedance.ttgame.module.database.api.SdkDatabase
import com.bytedance.ttgame.module.database.api.UserInfoDao

import gsdk.impl.main.DEFAULT.DebugLogger
import gsdk.impl.main.DEFAULT.SdkDatabaseHolder

import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

class DatabaseService : IDatabaseService {

    /**
     * Set to true as soon as getFusionUserInfoDao is entered, whether or not a DAO is obtained. It
     * records that the getter was called, not that fusionUserDao is non-null.
     */
    private val hasCreatedFusionUserDao: AtomicBoolean = AtomicBoolean(false)
    /**
     * Set by getUserInfoDao under the same rule as hasCreatedFusionUserDao.
     */
    private val hasCreatedUserInfoDao: AtomicBoolean = AtomicBoolean(false)
    var fusionUserDao: FusionUserInfoDao? = null
    var userDao: UserInfoDao? = null
    var requestCloudDao: RequestCloudDao? = null
    var dbManager: SdkDatabaseHolder? = null
    /**
     * Each type string stays empty until its getter first resolves a DAO, then holds "luffy" or
     * "db" for as long as that DAO stays cached.
     */
    var requestCloudDaoType = ""
    var userInfoDaoType = ""
    var fusionDaoType = ""

    /**
     * Sends one "data_dao" log event naming the DAO kind returned for a table. Nothing is sent
     * when IMainInternalService is not registered.
     */
    private fun appLogDaoType(type: String, tableName: String) {
        val json = JSONObject()
        json.put("type", type)
        // If the config service is unavailable the login id is null, and JSONObject.put with a
        // null value leaves the key out.
        json.put("login_id", (ModuleManager.getService(IGameSdkConfigService::class.java) as? IGameSdkConfigService)?.getLoginId())
        json.put("table_name", tableName)
        (ModuleManager.getService(IMainInternalService::class.java) as? IMainInternalService)?.sendLog("data_dao", json)
    }

    override fun hasCreateFusionUserDao(): Boolean {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "hasCreateFusionUserDao", arrayOf<String>(),
            "boolean"
        )
        val result = hasCreatedFusionUserDao.get()
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "hasCreateFusionUserDao", arrayOf<String>(),
            "boolean"
        )
        return result
    }

    override fun hasCreateUserDao(): Boolean {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "hasCreateUserDao", arrayOf<String>(),
            "boolean"
        )
        val result = hasCreatedUserInfoDao.get()
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "hasCreateUserDao", arrayOf<String>(),
            "boolean"
        )
        return result
    }

    /**
     * Fetches the holder only on first use and keeps that reference afterwards. Callers must run
     * it before dereferencing dbManager.
     */
    private fun ensureInit() {
        if (dbManager == null) {
            dbManager = SdkDatabaseHolder.getInstance()
        }
    }

    /**
     * Exposed as a plain Java field. Every public method calls onApiEnter before its work and
     * onApiExit after it, with the same interface, class, method, argument and return-type
     * strings. An exception in between leaves the exit unreported.
     */
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    override fun init() {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "init", arrayOf<String>(), "void"
        )
        // The DAO getters call ensureInit themselves, so they still work when init was never
        // called.
        ensureInit()
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "init", arrayOf<String>(), "void"
        )
    }

    override fun getSdkDatabase(): SdkDatabase {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "getSdkDatabase", arrayOf<String>(),
            "com.bytedance.ttgame.module.database.api.SdkDatabase"
        )
        // Goes to the holder directly rather than through dbManager, so it does not depend on
        // ensureInit having run.
        val database = SdkDatabaseHolder.getInstance().getDatabase()
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "getSdkDatabase", arrayOf<String>(),
            "com.bytedance.ttgame.module.database.api.SdkDatabase"
        )
        return database
    }

    override fun getUserInfoDao(): UserInfoDao? {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "getUserInfoDao", arrayOf<String>(),
            "com.bytedance.ttgame.module.database.api.UserInfoDao"
        )
        hasCreatedUserInfoDao.set(true)
        // A DAO is resolved only while the field is null. A null result, for example from an
        // unregistered service or an absent database DAO, is retried on the next call, while a
        // non-null one is reused.
        if (userDao == null) {
            ensureInit()
            // The luffy implementation is used only when the service runs without a DB and its data has been migrated
            val noDB = (ModuleManager.getService(IUserInfoService::class.java) as? IUserInfoService)?.isNoDB() ?: false
            // A missing IUserInfoService makes both values false, which selects the database DAO.
            val migrateSuccess = (ModuleManager.getService(IUserInfoService::class.java) as? IUserInfoService)?.isMigratedSuccess() ?: false
            // Luffy is chosen only when both checks pass. For example, noDB true with
            // migrateSuccess false still gives the db DAO.
            userDao = if (noDB && migrateSuccess) {
                DebugLogger.debug("gsdk_user_info", "UserInfoDao is luffy")
                userInfoDaoType = "luffy"
                initUserDaoLuffyImpl()
            } else {
                DebugLogger.debug("gsdk_user_info", "UserInfoDao is db")
                userInfoDaoType = "db"
                // Choosing the database DAO also stores false for the user-info migration flag in
                // the cache.
                initUserInfoDBDao().apply {
                    (ModuleManager.getService(ICacheService::class.java) as? ICacheService)?.putBoolean("gsdk_cache_repo", "gsdk_user_info_migrate_success", false)
                }
            }
        }
        // Logged on every call, including calls that reuse the cached DAO.
        appLogDaoType(userInfoDaoType, "user_info")
        val result = userDao
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "getUserInfoDao", arrayOf<String>(),
            "com.bytedance.ttgame.module.database.api.UserInfoDao"
        )
        return result
    }

    override fun requestCloudDao(): RequestCloudDao? {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "requestCloudDao", arrayOf<String>(),
            "com.bytedance.ttgame.module.database.api.RequestCloudDao"
        )
        if (requestCloudDao == null) {
            ensureInit()
            val noDB = (ModuleManager.getService(ICloudService::class.java) as? ICloudService)?.isNoDB() ?: false
            val migrateSuccess = (ModuleManager.getService(ICloudService::class.java) as? ICloudService)?.isMigratedSuccess() ?: false
            // Uses the same selection rule as the user-info DAO, but queries ICloudService.
            requestCloudDao = if (noDB && migrateSuccess) {
                DebugLogger.debug("gsdk_request_cloud", "requestCloudDao is luffy")
                requestCloudDaoType = "luffy"
                initRequestCloudDaoLuffyImpl()
            } else {
                DebugLogger.debug("gsdk_request_cloud", "requestCloudDao is db")
                requestCloudDaoType = "db"
                // The !! relies on ensureInit just above having set dbManager. Unlike the other
                // two DAOs, this one is returned without a DbInvocationHandler proxy, so its calls
                // are neither logged nor routed by annotation.
                dbManager!!.getDatabase().requestCloudDao().apply {
                    (ModuleManager.getService(ICacheService::class.java) as? ICacheService)?.putBoolean("gsdk_cache_repo", "gsdk_request_cloud_migrate_success", false)
                }
            }
        }
        appLogDaoType(requestCloudDaoType, "request_cloud")
        val result = requestCloudDao
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "requestCloudDao", arrayOf<String>(),
            "com.bytedance.ttgame.module.database.api.RequestCloudDao"
        )
        return result
    }

    override fun getFusionUserInfoDao(): FusionUserInfoDao? {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "getFusionUserInfoDao", arrayOf<String>(),
            "com.bytedance.ttgame.module.database.api.FusionUserInfoDao"
        )
        hasCreatedFusionUserDao.set(true)
        if (fusionUserDao == null) {
            ensureInit()
            val noDB = (ModuleManager.getService(IFusionUserInfoService::class.java) as? IFusionUserInfoService)?.isNoDB() ?: false
            val migrateSuccess = (ModuleManager.getService(IFusionUserInfoService::class.java) as? IFusionUserInfoService)?.isMigratedSuccess() ?: false
            fusionUserDao = if (noDB && migrateSuccess) {
                DebugLogger.debug("gsdk_fusion_user", "FusionUserInfoDao is luffy")
                fusionDaoType = "luffy"
                initFusionUserDaoLuffyImpl()
            } else {
                DebugLogger.debug("gsdk_fusion_user", "FusionUserInfoDao is db")
                // Here the type is set inside apply. apply runs even when the DAO is null, so
                // fusionDaoType becomes "db" either way.
                initFusionUserDBDao().apply {
                    fusionDaoType = "db"
                    (ModuleManager.getService(ICacheService::class.java) as? ICacheService)?.putBoolean("gsdk_cache_repo", "gsdk_fusion_user_migrate_success", false)
                }
            }
        }
        appLogDaoType(fusionDaoType, "fusion_userinfo")
        val result = fusionUserDao
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT", "com.bytedance.ttgame.module.database.api.IDatabaseService",
            "com.bytedance.ttgame.module.database.DatabaseService", "getFusionUserInfoDao", arrayOf<String>(),
            "com.bytedance.ttgame.module.database.api.FusionUserInfoDao"
        )
        return result
    }

    /**
     * Returns null when IFusionUserInfoService is not registered.
     */
    private fun initFusionUserDaoLuffyImpl(): FusionUserInfoDao? {
        return (ModuleManager.getService(IFusionUserInfoService::class.java) as? IFusionUserInfoService)?.getLuffyDaoImpl()
    }

    /**
     * Yields null when dbManager or its database gives no DAO. Otherwise a proxy carrying the same
     * interfaces routes every call through DbInvocationHandler.
     */
    private fun initFusionUserDBDao(): FusionUserInfoDao? {
        return dbManager?.getDatabase()?.loadFusionUserInfoDao()?.let {
            Proxy.newProxyInstance(
                FusionUserInfoDao::class.java.classLoader,
                it.javaClass.interfaces,
                DbInvocationHandler(it)
            ) as FusionUserInfoDao
        }
    }

    private fun initUserInfoDBDao(): UserInfoDao? {
        // Built the same way as the fusion proxy: null without a database DAO, and the cast needs
        // UserInfoDao among the directly declared interfaces.
        return dbManager?.getDatabase()?.loadUserInfoDao()?.let {
            Proxy.newProxyInstance(
                UserInfoDao::class.java.classLoader,
                it.javaClass.interfaces,
                DbInvocationHandler(it)
            ) as UserInfoDao
        }
    }

    private fun initUserDaoLuffyImpl(): UserInfoDao? {
        return (ModuleManager.getService(IUserInfoService::class.java) as? IUserInfoService)?.getLuffyDaoImpl()
    }

    private fun initRequestCloudDaoLuffyImpl(): RequestCloudDao? {
        return (ModuleManager.getService(ICloudService::class.java) as? ICloudService)?.getLuffyDaoImpl()
    }
}
