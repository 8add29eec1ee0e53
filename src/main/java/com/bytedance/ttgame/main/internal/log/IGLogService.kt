/*
 * Declares the logging module's contract: level constants taken from android.util.Log priorities,
 * an init that takes one of them, and per-level d, i, w, e and v methods. The short overloads have
 * bodies that pass a null path record or an empty message into a fuller signature, so an
 * implementation writes only the abstract ones. It also covers the log directory, time-range
 * upload reported through a callback, cloud collection, a header entry, clearing path info by
 * module and step, and JSON info getters.
 */
package com.bytedance.ttgame.main.internal.log

import android.content.Context
import android.util.Log
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import org.json.JSONObject

interface IGLogService : IModuleApi {

    companion object {
        /**
         * ALL and VERBOSE share Log.VERBOSE, the lowest priority; NONE uses Log.ASSERT, the
         * highest.
         */
        const val ALL = Log.VERBOSE
        const val VERBOSE = Log.VERBOSE
        const val DEBUG = Log.DEBUG
        const val INFO = Log.INFO
        const val WARN = Log.WARN
        const val ERROR = Log.ERROR
        const val NONE = Log.ASSERT
    }

    /**
     * 初始化日志系统
     * @param context: 上下文
     * @param isDebug：是否调试模式
     * @param enableI18n：是否启用国际化
     * @param logLevel: 日志等级
     */
    fun init(context: Context, isDebug: Boolean, enableI18n: Boolean, logLevel: Int)

    fun d(tag: String, msg: String) = d(tag, msg, null)
    /**
     * A path-only call arrives at the implementation as an empty message plus the path record.
     */
    fun d(tag: String, withPathInfo: GLogPathData) = d(tag, "", withPathInfo)
    fun d(tag: String, msg: String, withPathInfo: GLogPathData?  = null)
    fun i(tag: String, msg: String) = i(tag, msg, null)
    fun i(tag: String, withPathInfo: GLogPathData) = i(tag, "", withPathInfo)
    fun i(tag: String, msg: String, withPathInfo: GLogPathData?  = null)
    fun w(tag: String, msg: String) = w(tag, msg, null)
    fun w(tag: String, withPathInfo: GLogPathData) = w(tag, "", withPathInfo)
    fun w(tag: String, msg: String, withPathInfo: GLogPathData?  = null)
    fun w(tag: String, msg: String, tr: Throwable) = w(tag, msg, tr, null)
    /**
     * Chains into the throwable-only abstract form with no path record, so the message stays
     * absent rather than empty.
     */
    fun w(tag: String, tr: Throwable) = w(tag, tr, null)
    fun w(tag: String, tr: Throwable, withPathInfo: GLogPathData? = null)
    fun w(tag: String, msg: String, tr: Throwable, withPathInfo: GLogPathData?  = null)
    fun e(tag: String, msg: String) = e(tag, msg, null)
    fun e(tag: String, withPathInfo: GLogPathData) = e(tag, "", withPathInfo)
    fun e(tag: String, msg: String, withPathInfo: GLogPathData?  = null)
    fun e(tag: String, msg: String, tr: Throwable) = e(tag, msg, tr, null)
    fun e(tag: String, tr: Throwable) = e(tag, tr, null)
    fun e(tag: String, tr: Throwable, withPathInfo: GLogPathData? = null)
    fun e(tag: String, msg: String, tr: Throwable, withPathInfo: GLogPathData?  = null)
    fun v(tag: String, msg: String) = v(tag, msg, null)
    fun v(tag: String, withPathInfo: GLogPathData) = v(tag, "", withPathInfo)
    fun v(tag: String, msg: String, withPathInfo: GLogPathData?  = null)

    fun getLogDirPath(): String
    /**
     * Has no return value; the upload outcome reaches the caller only through callback.
     */
    fun activeUploadLog(startTime: Long, endTime: Long, scene: String, callback: IGLogUploadCallback)

    /**
     * 云控回捞
     */
    fun cloudCollect()

    fun header(priority: Int, tag: String, msg: String)

    fun clearPathInfo(moduleName: String, currentStep: String)

    /**
     * 获取公共日志参数
     */
    fun getDGCommonInfo(): JSONObject

    /**
     * 获取模块日志参数
     */
    fun getDGModuleInfo(needCommonInfo: Boolean, extra: Map<String, Any>? = null): JSONObject

    /**
     * 获取用于 UI 展示的日志参数
     */
    fun getDGInfoShowInUI(): JSONObject
}
