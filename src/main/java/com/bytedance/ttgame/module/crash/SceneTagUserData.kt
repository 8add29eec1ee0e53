/*
 * Supplies crash user data holding one entry, "scene" mapped to the constructor's string, built as
 * a new map on every call for any crash type.
 */
package com.bytedance.ttgame.module.crash

import com.bytedance.crash.AttachUserData
import com.bytedance.crash.CrashType
import java.util.LinkedHashMap

public class SceneTagUserData constructor(private val scene: String) : AttachUserData {

    override fun getUserData(type: CrashType?): MutableMap<out String, String> {
        val params = LinkedHashMap<String, String>()
        params["scene"] = scene
        return params
    }
}
