package com.bytedance.sdk.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the bridge modules every page may call and runs a call on the method its name picks.
 */
object BridgeManager {
    private const val TAG = "BridgeManager"

    private var bridgeConfig: BridgeConfig? = null
    private val globalBridges = CopyOnWriteArrayList<Any>()

    fun config(config: BridgeConfig) {
        bridgeConfig = config
    }

    fun getBridgeConfig(): BridgeConfig? = bridgeConfig

    fun registerGlobalBridge(module: Any) {
        if (!globalBridges.contains(module)) {
            globalBridges.add(module)
        }
    }

    fun unregisterGlobalBridge(module: Any) {
        globalBridges.remove(module)
    }

    /**
     * Looks in the given modules first (the newest registration wins), then in the global ones.
     * With namespaces ignored, "ns.name" falls back to a method named "name".
     */
    fun findMethod(name: String, modules: List<Any>): BridgeMethodInfo? {
        val all = modules.asReversed() + globalBridges.asReversed()
        findExact(name, all)?.let { return it }
        if (bridgeConfig?.isIgnoreNameSpace == true && name.contains('.')) {
            return findExact(name.substringAfterLast('.'), all)
        }
        return null
    }

    private fun findExact(name: String, modules: List<Any>): BridgeMethodInfo? {
        for (module in modules) {
            var clazz: Class<*>? = module.javaClass
            while (clazz != null && clazz != Any::class.java) {
                for (method in clazz.declaredMethods) {
                    val annotation = method.getAnnotation(BridgeMethod::class.java) ?: continue
                    if (annotation.value == name) {
                        method.isAccessible = true
                        return BridgeMethodInfo(module, method, name, annotation.privilege, annotation.sync)
                    }
                }
                clazz = clazz.superclass
            }
        }
        return null
    }

    /**
     * Runs the method with the call's params. Returns the result to send now: the method's own
     * for a sync method, an error result when the call can't run, null when the method answers
     * through the context itself.
     */
    fun call(info: BridgeMethodInfo, params: JSONObject, context: IBridgeContext): BridgeResult? {
        val method = info.method
        val args = arrayOfNulls<Any>(method.parameterTypes.size)
        for (i in args.indices) {
            val type = method.parameterTypes[i]
            val annotations = method.parameterAnnotations[i]
            if (annotations.any { it is BridgeContext }) {
                args[i] = context
                continue
            }
            val param = annotations.filterIsInstance<BridgeParam>().firstOrNull()
            if (param == null) {
                args[i] = defaultValue(type)
                continue
            }
            if (param.value == BridgeParam.ALL_PARAMS) {
                args[i] = params
                continue
            }
            if (!params.has(param.value) && param.required) {
                return BridgeResult.createParamsErrorResult("param ${param.value} is required")
            }
            args[i] = try {
                convert(params.opt(param.value), type)
            } catch (e: JSONException) {
                return BridgeResult.createParamsErrorResult(e.toString())
            }
        }
        return try {
            val result = method.invoke(info.subscriber, *args)
            if (info.isSync) result as? BridgeResult else null
        } catch (e: InvocationTargetException) {
            Logger.e(TAG, "${info.bridgeMethodName} failed: ${e.targetException}")
            BridgeResult.createErrorResult(e.targetException.toString())
        } catch (e: IllegalArgumentException) {
            BridgeResult.createParamsErrorResult(e.toString())
        }
    }

    private fun convert(value: Any?, type: Class<*>): Any? {
        if (value == null || value == JSONObject.NULL) {
            return defaultValue(type)
        }
        return when (type) {
            String::class.java -> value.toString()
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> (value as? Number)?.toInt() ?: value.toString().toIntOrNull() ?: 0
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> (value as? Number)?.toLong() ?: value.toString().toLongOrNull() ?: 0L
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> (value as? Number)?.toDouble() ?: value.toString().toDoubleOrNull() ?: 0.0
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> (value as? Number)?.toFloat() ?: value.toString().toFloatOrNull() ?: 0f
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> value as? Boolean ?: value.toString().toBoolean()
            JSONObject::class.java -> value as? JSONObject ?: JSONObject(value.toString())
            JSONArray::class.java -> value as? JSONArray ?: JSONArray(value.toString())
            else -> value
        }
    }

    private fun defaultValue(type: Class<*>): Any? = when (type) {
        Int::class.javaPrimitiveType -> 0
        Long::class.javaPrimitiveType -> 0L
        Double::class.javaPrimitiveType -> 0.0
        Float::class.javaPrimitiveType -> 0f
        Boolean::class.javaPrimitiveType -> false
        else -> null
    }
}
