package com.bytedance.ttgame.module.crash.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Crash capture: tags and custom params sent with every crash, scene tags, crashes the game
 * reports itself and the script stack taken when one happens.
 */
interface ICrashService : IModuleApi {
    fun addCustomParams(extraParams: Map<String, String>)

    fun addSceneTag(sence: String)

    fun addTags(tagMap: Map<String, String?>)

    fun reportCrash(reason: String?, name: String?, stackTrace: String?)

    fun reportCrash(
        name: String?,
        reason: String?,
        stacktrace: String?,
        filters: Map<String, String?>?,
        customParams: Map<String, String?>?
    )

    fun setScriptStackCallback(callback: IScriptCallback)

    /**
     * The game script's own view of a crash, read when a crash is captured.
     */
    interface IScriptCallback {
        val crashReason: String
        val crashName: String
        val crashStack: String
    }
}
