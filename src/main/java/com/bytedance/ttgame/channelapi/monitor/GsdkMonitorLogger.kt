/*
 * Reports monitor events to the Rocket SDK's IRocketApi component. The constructor fetches the
 * Rocket singleton, asks it for that component and looks up sdkMonitorEvent once, keeping both for
 * reuse. Any reflection failure there propagates out of construction. log then calls the stored
 * method with the channel_monitor service name, a one-entry JSON of event to status, and the
 * metrics and extras converted to JSON.
 */
package com.bytedance.ttgame.channelapi.monitor

import android.util.Log

import org.json.JSONObject

import java.lang.reflect.Method

class GsdkMonitorLogger : IMonitorLogger {

    companion object {
        const val SERVICE_NAME = "channel_monitor"
    }

    private val rocketApiObj: Any
    private val monitorMethod: Method

    init {
        val roketApiObjClass = Class.forName("com.bytedance.ttgame.rocketapi.Rocket")
        val getInstanceMethod = roketApiObjClass.getDeclaredMethod("getInstance")
        val rocketObj = getInstanceMethod.invoke(roketApiObjClass)
        val rocketApiClass = Class.forName("com.bytedance.ttgame.rocketapi.IRocketApi")
        rocketApiObj = roketApiObjClass.getDeclaredMethod(
            "getComponent",
            Class::class.java
        ).invoke(rocketObj, rocketApiClass)

        monitorMethod = rocketApiClass.getDeclaredMethod(
            "sdkMonitorEvent",
            String::class.java,
            JSONObject::class.java,
            JSONObject::class.java,
            JSONObject::class.java
        )
    }

    /**
     * Null metrics or extras are sent as empty JSON objects, e.g. log("pay", 0) sends {"pay":0},
     * {}, {}. An exception from the call is only logged as a warning.
     */
    override fun log(event: String, status: Int, metrics: Map<String, Any>?, extras: Map<String, Any>?) {
        try {
            monitorMethod.invoke(
                rocketApiObj, SERVICE_NAME, JSONObject().put(event, status),
                JSONObject(metrics ?: emptyMap<String, Any>()),
                JSONObject(extras ?: emptyMap<String, Any>())
            )
        } catch (e: Exception) {
            Log.w("gsdk_monitor_channel", e.message.toString())
        }
    }
}
