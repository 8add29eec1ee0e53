/*
 * Gathers environment values for the channel layer. The access token, sandbox flag, device id and
 * SDK open id are fetched by reflection from SDK classes that may be absent, and failures become
 * empty strings or false. Configuration is read from assets/config.json by initConfigJson, or
 * injected with setConfigJsonMap, into a shared map that getAppId and getPublicKey read, so one of
 * those two must run first. The device id is cached in a file-level field after the first
 * non-empty lookup.
 */
package com.bytedance.ttgame.channelapi

import android.content.Context
import android.util.Log

import com.google.gson.Gson

import java.io.BufferedReader
import java.io.InputStreamReader

private var TAG = "gsdk_api_i18n"

// 通过反射从IGameSdkConfigService获取access token
fun getAccessToken(context: Context): String {
    // Resolves the config service through the module manager, then calls its getAccessToken. Any
    // exception ends in an empty string.
    try {
        val className = "com.bytedance.ttgame.main.internal.IGameSdkConfigService"
        val clazz = Class.forName(className)
        val obj = moduleManagerGetService(clazz)
        val method = clazz.getDeclaredMethod("getAccessToken")
        val accessToken = method.invoke(obj) as String
        Log.d(TAG, "get access token")
        return accessToken
    } catch (e: Exception) {
        Log.e(TAG, "Fail to get access token")
        e.printStackTrace()
    }
    return ""
}

fun getHostDomain(context: Context): String {
    // The sandbox host is chosen only when isSandboxEnable reports true, so a reflection failure
    // there selects the production host.
    return if (isSandboxEnable(context)) {
        "https://api-sandbox.example"
    } else {
        "https://api.example"
    }
}

fun isSandboxEnable(context: Context): Boolean {
    var ret = false
    // Gets the Rocket singleton through its getInstance and asks it with the application context;
    // an exception leaves ret false.
    try {
        val clazz = Class.forName("com.bytedance.ttgame.rocketapi.Rocket")
        val instanceMethod = clazz.getDeclaredMethod("getInstance")
        ret = clazz.getDeclaredMethod(
            "isSandboxEnable",
            Context::class.java
        ).invoke(instanceMethod.invoke(null), context.applicationContext) as Boolean
    } catch (e: Exception) {
        e.printStackTrace()
    }
    Log.d(TAG, "is Sandbox Enable: $ret")
    return ret
}

fun getDeviceId(context: Context): String {
    // A cached non-empty id returns at once without reflection.
    if (did.isNotEmpty()) {
        return did
    }
    try {
        val className = "com.bytedance.ttgame.rocketapi.Rocket"
        val clazz = Class.forName(className)
        val getInstanceMethod = clazz.getDeclaredMethod("getInstance")
        val method = clazz.getDeclaredMethod("getDeviceID", Context::class.java)
        val obj = getInstanceMethod.invoke(null)
        val res = method.invoke(obj, context.applicationContext)
        // An empty or non-String result is stored as an empty string, so the next call tries the
        // lookup again.
        did = (res as? String) ?: ""
    } catch (e: Exception) {
    }
    Log.d(TAG, "get device id: $did")
    return did
}

/**
 * Unlike getDeviceId, nothing is cached, so every call repeats the reflective lookup.
 */
fun getSdkOpenId(context: Context): String {
    var res = ""
    try {
        val className = "com.bytedance.ttgame.rocketapi.Rocket"
        val clazz = Class.forName(className)
        val getInstanceMethod = clazz.getDeclaredMethod("getInstance")
        val method = clazz.getDeclaredMethod("getSdkOpenId", Context::class.java)
        val obj = getInstanceMethod.invoke(null)
        res =
            (method.invoke(obj, context.applicationContext) as? String) ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
    }
    Log.d(TAG, "get sdk open id: $res")
    return res
}

/**
 * Needs configJsonMap to be set, or the !! throws; the app entry must be a JSON object.
 */
fun getAppId(): String? {
    val appMap = configJsonMap!!["app"] as Map<String, Any>
    return appMap["app_id"] as String?
}

fun getPublicKey(): String? {
    // Reads channel.public_key under the same precondition as getAppId.
    val channelMap = configJsonMap!!["channel"] as Map<String, Any>
    return channelMap["public_key"] as String?
}


/**
 * Only the package-name prefix is checked.
 */
fun isHgame(context: Context): Boolean {
    var packageName = context.getPackageName()
    return packageName.startsWith("com.hermes.h1game")
}

/**
 * Cache for getDeviceId; empty means not yet found.
 */
private var did: String = ""

/**
 * Parsed config.json; null until initConfigJson succeeds or setConfigJsonMap assigns it.
 */
private var configJsonMap: Map<String, Any>? = null

fun getConfigJsonMap(): Map<String, Any>? {
    return configJsonMap
}

fun initConfigJson(app: Context) {
    try {
        Log.d(TAG, "initConfigJson")
        // Gson reads into a generic map, so nested objects become maps and numbers come back as
        // Double. reader.use closes the stream, and on failure the previous map is kept.
        val inputStream = app.assets.open("config.json")
        val reader = BufferedReader(InputStreamReader(inputStream))
        reader.use {
            configJsonMap =
                Gson().fromJson<Map<*,*>>(it, Map::class.java) as Map<String, Any>?
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
/**
 * Replaces the shared map directly; passing null clears it.
 */
fun setConfigJsonMap(map : Map<String,Any>?) {
    configJsonMap = map
}
/**
 * Tries the two module manager class names in order and returns null only when neither loads.
 */
private fun getModuleManagerClass(): Class<*>? {
    var moduleManagerClazz: Class<*>? = null
    try {
        moduleManagerClazz =
            Class.forName("com.bytedance.ttgame.library.module_manager.ModuleManager")
    } catch (e: Exception) {
        Log.w(TAG, "Fail to find module manager class by way 1")
    }
    if (moduleManagerClazz == null) {
        try {
            moduleManagerClazz = Class.forName("com.bytedance.ttgame.framework.module.spi.ModuleManager")
        } catch (e: Exception) {
            Log.w(TAG, "Fail to find module manager class by way 2")
        }
    }
    return moduleManagerClazz;
}

private fun moduleManagerGetService(classParam: Class<*>): Any? {
    try {
        // If no manager class is found, !! throws, and the catch below turns that into a null
        // result.
        val moduleManagerClass = getModuleManagerClass()!!
        val moduleManagerInstanceMethod = moduleManagerClass.getDeclaredField("INSTANCE")
        // Reads the static INSTANCE field; Field.get ignores its argument for a static field.
        val instance = moduleManagerInstanceMethod[moduleManagerClass]
        val getServiceMethod = moduleManagerClass.getDeclaredMethod("getService", Class::class.java)
        return getServiceMethod.invoke(instance, classParam)
    } catch (e: Exception) {
        Log.e(TAG, "Fail to get an object")
        e.printStackTrace()
    }
    return null
}
