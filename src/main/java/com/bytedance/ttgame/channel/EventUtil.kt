/*
 * Builds small JSON payloads for SDK initialization milestones and hands each one to the main
 * internal service's sendLog under a fixed event name. The milestones are init start, init
 * failure, channel account init start and end, and payment init. Every entry point sits on the
 * companion with @JvmStatic so Java callers can call it statically. Payload building and sending
 * run inside try/catch blocks that only print the stack trace, so a missing config service or a
 * JSON error drops that event instead of reaching the caller. If IMainInternalService is not
 * registered, the event is skipped silently.
 */
package com.bytedance.ttgame.channel

import android.text.TextUtils

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.log.GLogPathData
import com.bytedance.ttgame.main.internal.log.IGLogService

import gsdk.impl.main.DEFAULT.GsdkInitializer
import gsdk.impl.main.DEFAULT.InitController

import org.json.JSONObject

class EventUtil {

    companion object {

        @JvmStatic
        fun sendGsdkInitializationStart(launchCount: Int) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("launch_count", launchCount)
                // The !! throws when the config service is not registered; the catch below absorbs
                // it, so no start event is sent at all in that case.
                jsonObject.put("login_id", ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId)
                val service = ModuleManager.getService(IMainInternalService::class.java)
                service?.sendLog("gsdk_initialization_start", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun sendGsdkInitializationFail(errorCode: String?, errorMsg: String?) {
            // This error-level entry for the log service is built outside the try block, so it
            // runs before and independently of the analytics event below.
            val jsonObject = JSONObject()
            // Android's JSONObject.put removes the key for a null value, so a null errorCode or
            // errorMsg leaves that field out rather than storing null.
            jsonObject.put("code", errorCode)
            jsonObject.put("message", errorMsg)
            ModuleManager.getService(IGLogService::class.java)?.e("gsdk_init", GLogPathData.Builder("sendGsdkInitializationFail")
                    .setCurrentClass("EventUtil")
                    .setCurrentMethod("sendGsdkInitializationFail")
                    .setExtra(jsonObject)
                    .build())
            try {
                val originJsonObject = JSONObject()
                originJsonObject.put("error_code", errorCode)
                originJsonObject.put("error_msg", errorMsg)
                originJsonObject.put("net_type", InitController.getNetTypeHistory())
                // The launch count comes from the cache service and becomes 0 when that service is
                // missing or holds no value.
                originJsonObject.put("launch_count", ModuleManager.getService(ICacheService::class.java)?.getInt("launch_count", "count", 0) ?: 0)
                // This records whether the SDK had already reached its ready state, which
                // separates a failure after an earlier success from a first-time failure.
                originJsonObject.put("success_before", GsdkInitializer.instance.isSdkReady())
                originJsonObject.put("login_id", ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId)

                // Proxy and VPN flags default to false when the net service is not registered, so
                // a missing service looks the same as "off".
                originJsonObject.put("using_proxy", ModuleManager.getService(INetService::class.java)?.isUsingProxy(ModuleManager.getAppContext()) ?: false)
                originJsonObject.put("vpn_on", ModuleManager.getService(INetService::class.java)?.isVpnOn(ModuleManager.getAppContext()) ?: false)
                val service = ModuleManager.getService(IMainInternalService::class.java)
                service?.sendLog("gsdk_initialization_fail", originJsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun sendGsdkInitAccountStart(channel: String) {
            // An empty channel returns before anything is built or logged.
            if (TextUtils.isEmpty(channel)) {
                return
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("channel", channel)
                val service = ModuleManager.getService(IMainInternalService::class.java)
                service?.sendLog("init_channel_start", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun sendGsdkInitAccountEnd(channel: String, success: Boolean) {
            // An empty channel is not logged, matching the start event, so start and end events
            // stay paired.
            if (TextUtils.isEmpty(channel)) {
                return
            }
            try {
                val jsonObject = JSONObject()
                jsonObject.put("channel", channel)
                // Success is sent as 1 or 0, not as a JSON boolean.
                jsonObject.put("success", if (success) 1 else 0)
                val service = ModuleManager.getService(IMainInternalService::class.java)
                service?.sendLog("init_channel_end", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun sendGsdkInitPay(success: Boolean) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("success", if (success) 1 else 0)
                val service = ModuleManager.getService(IMainInternalService::class.java)
                service?.sendLog("init_pay_end", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
