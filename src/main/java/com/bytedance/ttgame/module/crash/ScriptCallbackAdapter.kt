/*
 * Adapts the game's ICrashService.IScriptCallback to the crash library's IScriptCallback by
 * turning the game callback's reason, name and stack into one JSON string each time a crash asks
 * for the script stack.
 */
package com.bytedance.ttgame.module.crash

import android.text.TextUtils
import com.bytedance.crash.IScriptCallback
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.google.gson.Gson

class ScriptCallbackAdapter(private val mCallback: ICrashService.IScriptCallback) :
    IScriptCallback {
    /**
     * LinkedHashMap keeps insertion order, so the JSON reads crash_reason, crash_name, crash_data,
     * and an empty value is written as "".
     */
    override fun getScriptStackWhenCrash(): String {
        val crashReason: String = mCallback.crashReason
        val crashName: String = mCallback.crashName
        val crashStack: String = mCallback.crashStack
        val callbackResult: MutableMap<String, String> = LinkedHashMap()
        callbackResult["crash_reason"] = if (TextUtils.isEmpty(crashReason)) "" else crashReason
        callbackResult["crash_name"] = if (TextUtils.isEmpty(crashName)) "" else crashName
        callbackResult["crash_data"] = if (TextUtils.isEmpty(crashStack)) "" else crashStack
        val json = Gson()
        return json.toJson(callbackResult)
    }
}
