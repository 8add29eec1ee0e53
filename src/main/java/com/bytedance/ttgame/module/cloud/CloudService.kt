/*
 * Implements ICloudService by reporting each call to a ModuleApiMonitor on entry and exit, and
 * handing most of the work to a CloudManager singleton that is fetched on first use. init reads
 * the cached gsdk_data_storage settings, stores two storage flags in the gsdk_cache_repo cache,
 * and passes the cached merge-host flag to the Retrofit service. isNoDB later reads back the no-db
 * flag that init stored, so calling init first makes the settings value take effect instead of the
 * default. fetchValue maps string keys onto CloudManager properties, and the two Dao getters
 * return either the database Dao or a new LuffyRequestCloudDao.
 */
package com.bytedance.ttgame.module.cloud

import android.util.Log

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.RequestCloudDao
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolAddressData

import gsdk.impl.main.DEFAULT.CloudManager
import gsdk.impl.main.DEFAULT.DebugLogger
import gsdk.impl.main.DEFAULT.LuffyRequestCloudDao

import org.json.JSONObject

/**
 * Its only state is cloudManager. Methods that use CloudManager call ensureInit first, while the
 * cache, database and Luffy getters work without it.
 */
class CloudService : ICloudService {

    /**
     * Each method passes this monitor the same six values on entry and exit: the module id,
     * interface name, class name, method name, parameter type names and return type name. Keep
     * these strings in step with the method they sit in.
     */
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    /**
     * Stays null until ensureInit runs. Because it is a public var, an instance set from outside
     * is used as it is.
     */
    var cloudManager: CloudManager? = null


    /**
     * Calls CloudManager.getInstance only while the field is null, so an instance that is already
     * set is kept.
     */
    private fun ensureInit(){
        if (cloudManager == null) {
            cloudManager = CloudManager.getInstance()
        }
    }

    override fun init() {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "init", arrayOf<String>(), "void"
        )
        ensureInit()
        // The !! makes init throw if IMainInternalService is not registered, whereas isNoDB
        // returns a default when that service is missing.
        val mainInternalService =
            ModuleManager.getService(IMainInternalService::class.java)!!
        val sdkConfig = mainInternalService.sdkConfig

        // If there is no cache service or no gsdk_data_storage object, an empty JSONObject is
        // used, so both optBoolean reads below fall back to their defaults.
        val cacheService =
            ModuleManager.getService(ICacheService::class.java) as ICacheService?
        val config = cacheService?.optJsonObject("gsdk_data_storage") ?: JSONObject()

        // 获取是否开启不操作db的配置值，默认为sdkConfig
        val settingsValue = config.optBoolean(
            "gsdk_request_cloud_no_db",
            sdkConfig.gsdk_request_cloud_no_db_default
        )
        // Stores the effective no-db flag so isNoDB can read it without parsing the settings
        // again. For example, if the settings lack the key and the sdkConfig default is false,
        // false is stored. With no cache service the write is skipped.
        ModuleManager.getService(ICacheService::class.java)?.putBoolean("gsdk_cache_repo",
            "gsdk_request_cloud_no_db_local",
            settingsValue
        )

        // Defaults to true when the settings object lacks the key, unlike the no-db flag, whose
        // default comes from sdkConfig.
        val writeOnly = config.optBoolean(
            "gsdk_request_cloud_write_only_luffy",
            true
        )
        // Stored under a key of its own in gsdk_cache_repo; nothing in this class reads it back.
        ModuleManager.getService(ICacheService::class.java)
            ?.putBoolean(
                "gsdk_cache_repo",
                "gsdk_request_cloud_write_only_luffy_local",
                writeOnly
            )
        DebugLogger.debug("gsdk_request_cloud", "settingsValue:$settingsValue,default:${sdkConfig.gsdk_request_cloud_no_db_default},writeOnlyLuffy settingsValue:$writeOnly")

        val mergeHostConfig =
            ModuleManager.getService(ICacheService::class.java)?.optJsonObject("gsdk_merge_host")
        // The value is null only when the cache service or the gsdk_merge_host object is missing.
        // An object that lacks need_merge_host gives true.
        val needMergeHost = mergeHostConfig?.optBoolean("need_merge_host", true)
        // When needMergeHost is null, mergeAccountHost is not called at all, so the Retrofit
        // service keeps whatever setting it already has.
        if (null != needMergeHost) {
            // The !! throws if IRetrofitService is not registered, but only when a merge-host
            // value was found.
            ModuleManager.getService(IRetrofitService::class.java)!!.mergeAccountHost(needMergeHost)
        }
        // Logs "null" in the case where the merge-host config was missing.
        Log.d("gsdk_merge_host","needMergeHost = $needMergeHost")
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "init", arrayOf<String>(), "void"
        )
    }

    override fun compareAndSetRequestState(expect: Int, update: Int): Boolean {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "compareAndSetRequestState", arrayOf("int", "int"), "boolean"
        )
        ensureInit()
        // Passes expect and update to checkCloudRange unchanged and returns its result as it is.
        val result = cloudManager!!.checkCloudRange(expect, update)
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "compareAndSetRequestState", arrayOf("int", "int"), "boolean"
        )
        return result
    }

    /**
     * The value's type depends on the key, because each branch returns a different CloudManager
     * property, so callers must cast for the key they ask about.
     */
    override fun fetchValue(key: String?): Any? {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "fetchValue", arrayOf("java.lang.String"), ""
        )
        ensureInit()
        // This local copy is smart-cast to non-null, so the when branches below need no further
        // !!.
        val cloudManager = this.cloudManager!!
        // A null or unknown key falls to else and returns the String "0" rather than null. For
        // example, fetchValue("gate_cd") returns gateCD, but fetchValue("foo") returns "0". The
        // policy_url and protocol_url keys call the same CloudManager methods as
        // privatePolicyUrl() and userProtocolUrl().
        val value: Any? = when(key) {
            "identity_type" -> cloudManager.identityType
            "is_can_unbind" -> cloudManager.isCanUnbind
            "identity_is_can_skip" -> cloudManager.isIdentityCanSkip
            "display_visitor" -> cloudManager.isDisplayVisitor
            "display_visitor_conf" -> cloudManager.isDisplayVisitorConf
            "children_privacy_protection_url" -> cloudManager.childrenPrivacyProtectionUrl
            "unlimited_visitor_status" -> cloudManager.isUnlimitedVisitorStatus
            "pass_emulator" -> cloudManager.isPassEmulator
            "gate_cd" -> cloudManager.gateCD
            "gate_type" -> cloudManager.gateType
            "login_list" -> cloudManager.loginList
            "age_limit" -> cloudManager.ageLimit
            "protocol_check" -> cloudManager.isProtocolCheck
            "policy_url" -> cloudManager.privatePolicyUrl()
            "protocol_url" -> cloudManager.userProtocolUrl()
            "authentication_url" -> cloudManager.authenticationUrl
            "zb_protocol_url" -> cloudManager.zbProtocolUrl
            "one_key_conf" -> cloudManager.oneKeyConf
            "logo_url" -> cloudManager.logoUrl
            "multi_bind_status" -> cloudManager.isMultiBindStatus
            "bind_limit" -> cloudManager.bindLimit
            "sms_channel_id" -> cloudManager.smsChannelId
            "pass_emulator_payment" -> cloudManager.isPassEmulatorPayment
            "identity_verify_type" -> cloudManager.identityVerifyType
            "little_helper" -> cloudManager.isLittleHelper
            "to_resolve_domains" -> cloudManager.getCloudDataObj().to_resolve_domains
            "game_net_quality_report" -> cloudManager.getCloudDataObj().game_net_quality_report
            else -> "0"
        }
        // The return-type string is empty here, matching the value passed on entry.
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "fetchValue", arrayOf("java.lang.String"), ""
        )
        return value
    }

    override fun loadCloudInfo() {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "loadCloudInfo", arrayOf<String>(), "void"
        )
        // Unlike the callback overload, this one logs before ensureInit runs.
        DebugLogger.debug("gsdk_request_cloud","start loadCloudInfo")
        ensureInit()
        cloudManager!!.requestCloud()
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "loadCloudInfo", arrayOf<String>(), "void"
        )
    }

    override fun loadCloudInfo(callback: ICloudServiceCallback<ProtocolAddressData>?) {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "loadCloudInfo", arrayOf("com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback"), "void"
        )
        ensureInit()
        // The callback may be null and is passed to requestCloudInfo unchanged.
        cloudManager!!.requestCloudInfo(callback)
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "loadCloudInfo", arrayOf("com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback"), "void"
        )
    }

    override fun isRequestSuccess(): Boolean {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "isRequestSuccess", arrayOf<String>(), "boolean"
        )
        ensureInit()
        // Reads the flag once, when this method is called.
        val succeeded = cloudManager!!.isRequestSucceeded
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "isRequestSuccess", arrayOf<String>(), "boolean"
        )
        return succeeded
    }

    override fun privatePolicyUrl(): String {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "privatePolicyUrl", arrayOf<String>(), "java.lang.String"
        )
        ensureInit()
        // Uses the same CloudManager call as the "policy_url" key in fetchValue.
        val url: String = cloudManager!!.privatePolicyUrl()
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "privatePolicyUrl", arrayOf<String>(), "java.lang.String"
        )
        return url
    }

    override fun userProtocolUrl(): String {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "userProtocolUrl", arrayOf<String>(), "java.lang.String"
        )
        ensureInit()
        // Uses the same CloudManager call as the "protocol_url" key in fetchValue.
        val url: String = cloudManager!!.userProtocolUrl()
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "userProtocolUrl", arrayOf<String>(), "java.lang.String"
        )
        return url
    }

    /**
     * Reads only the cache and does not need ensureInit.
     */
    override fun isMigratedSuccess(): Boolean {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "isMigratedSuccess", arrayOf<String>(), "boolean"
        )
        val cacheService =
            ModuleManager.getService(ICacheService::class.java) as ICacheService?
        val needMigrated = cacheService?.getBoolean("gsdk_cache_repo", "gsdk_request_cloud_migrate_success",false) ?: false
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "isMigratedSuccess", arrayOf<String>(), "boolean"
        )
        return needMigrated
    }

    override fun isNoDB(): Boolean {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "isNoDB", arrayOf<String>(), "boolean"
        )
        // Both lookups are nullable casts, so a missing service leads to a default value instead
        // of an exception.
        val mainInternalService =
            ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService?
        val sdkConfig : SdkConfig? = mainInternalService?.sdkConfig

        val cacheService =
            ModuleManager.getService(ICacheService::class.java) as ICacheService?
        val noDB = cacheService?.getBoolean("gsdk_cache_repo", "gsdk_request_cloud_no_db_local",  sdkConfig?.gsdk_request_cloud_no_db_default ?: true ) ?: true
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "isNoDB", arrayOf<String>(), "boolean"
        )
        return noDB
    }

    override fun getDBDaoImpl(): RequestCloudDao? {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "getDBDaoImpl", arrayOf<String>(), "com.bytedance.ttgame.module.database.api.RequestCloudDao"
        )
        val database =
            ModuleManager.getService(IDatabaseService::class.java) as IDatabaseService?
        val requestCloudDao = database?.sdkDatabase?.requestCloudDao()
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "getDBDaoImpl", arrayOf<String>(), "com.bytedance.ttgame.module.database.api.RequestCloudDao"
        )
        return requestCloudDao
    }

    override fun getLuffyDaoImpl(): RequestCloudDao? {
        moduleApiMonitor.onApiEnter(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "getLuffyDaoImpl", arrayOf<String>(), "com.bytedance.ttgame.module.database.api.RequestCloudDao"
        )
        // Creates a new instance on every call, so this getter never returns null even though its
        // return type is nullable.
        val requestCloudDao = LuffyRequestCloudDao()
        moduleApiMonitor.onApiExit(
            "main:impl:DEFAULT",
            "com.bytedance.ttgame.module.cloud.api.ICloudService",
            "com.bytedance.ttgame.module.cloud.CloudService",
            "getLuffyDaoImpl", arrayOf<String>(), "com.bytedance.ttgame.module.database.api.RequestCloudDao"
        )
        return requestCloudDao
    }

}
