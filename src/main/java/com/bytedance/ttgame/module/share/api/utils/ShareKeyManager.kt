/*
 * Loads the "share" section of the SDK's raw config into a TTShareConfig once, when the object is
 * first used, and serves per-platform share credentials from its keys entries. Douyin, QQ, TikTok
 * and WeChat entries are read as plain strings. Twitter and Weibo entries are nested objects whose
 * key, secret, scope or direct_url fields are picked out. Every getter catches any exception, logs
 * a hint to check config.json under TAG and returns an empty string, so a missing or misshapen
 * entry never reaches the caller as an error.
 */
package com.bytedance.ttgame.module.share.api.utils

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.module.share.api.entity.TTShareConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * 分享密钥管理，请使用sdkconfig中的share字段
 */
object ShareKeyManager {

    /**
     * The !! makes first use of the object throw if no log service is registered.
     */
    private val glog : IGLogService = ModuleManager.getService(IGLogService::class.java)!!
    private lateinit var shareConfig: TTShareConfig
    const val TAG = "gsdk_share_service"


    /**
     * Runs on first access to the object; IMainInternalService must already be registered, or the
     * !! throws and the object fails to initialize.
     */
    init {
        val service: IMainInternalService =
            ModuleManager.getService(IMainInternalService::class.java)!!
        val config: SdkConfig = service.sdkConfig
        val gson = Gson()
        // A missing "share" field falls back to the JSON literal null, not an empty string, so
        // Gson parses it to no config object instead of throwing; an empty config is used then.
        shareConfig = gson.fromJson(config.rawConfig.optString("share", JSONObject.NULL.toString()), TTShareConfig::class.java) ?: TTShareConfig()
    }

    fun getDYKey(): String =
        try {
            // A missing entry, or one that is not a plain string value, fails here and falls into
            // the catch.
            shareConfig.keys.get("douyin").asString
        } catch (e: Exception) {
            glog.e(TAG, "getDYKey 检查config.json，是否配置了抖音相关参数")
            ""
        }


    fun getFBTimeout(): Int {
        shareConfig.fbTimeout.let {
            // Timeouts from 1 to 4999 are raised to 5000, while 0, negatives and values from 5000
            // up pass through unchanged: 3000 gives 5000, 8000 gives 8000, 0 gives 0.
            return if (it in 1..4999) 5000 else it;
        }
    }

    fun getQQKey(): String =
        try {
            shareConfig.keys.get("qq").asString
        } catch (e: Exception) {
            glog.e(TAG, "getQQKey 检查config.json，是否配置了QQ相关参数")
            ""
        }

    fun getTTKey(): String =
        try {
            shareConfig.keys.get("tiktok").asString
        } catch (e: Exception) {
            glog.e(TAG, "getTTKey 检查config.json，是否配置了tiktok相关参数")
            ""
        }

    /**
     * The twitter entry must be a JSON object; a plain string fails the cast, and a missing entry
     * fails too, both ending in the catch.
     */
    fun getTwitterKey(): String =
        try {
            (shareConfig.keys.get("twitter") as JsonObject).get("key").asString
        } catch (e: Exception) {
            glog.e(TAG, "getTwitterKey 检查config.json，是否配置了twitter相关参数")
            ""
        }

    fun getTwitterSecret(): String =
        try {
            (shareConfig.keys.get("twitter") as JsonObject).get("secret").asString
        } catch (e: Exception) {
            glog.e(TAG, "getTwitterSecret 检查config.json，是否配置了twitter相关参数")
            ""
        }

    /**
     * The weibo getters all read the same nested object, so one malformed weibo entry makes key,
     * scope and direct_url all come back empty.
     */
    fun getWBKey(): String =
        try {
            (shareConfig.keys.get("weibo") as JsonObject).get("key").asString
        } catch (e: Exception) {
            glog.e(TAG, "getWBKey 检查config.json，是否配置了微博相关参数")
            ""
        }

    fun getWBScope(): String =
        try {
            (shareConfig.keys.get("weibo") as JsonObject).get("scope").asString
        } catch (e: Exception) {
            glog.e(TAG, "getWBScope 检查config.json，是否配置了微博相关参数")
            ""
        }

    fun getWBUrl(): String =
        try {
            (shareConfig.keys.get("weibo") as JsonObject).get("direct_url").asString
        } catch (e: Exception) {
            glog.e(TAG, "getWBUrl 检查config.json，是否配置了微博相关参数")
            ""
        }

    fun getWXKey(): String =
        try {
            shareConfig.keys.get("wechat").asString
        } catch (e: Exception) {
            glog.e(TAG, "getWXKey 检查config.json，是否配置了微信相关参数")
            ""
        }
}
