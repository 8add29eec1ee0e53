/*
 * Loads the component MetaData list from a single JSON asset file, deserialized by Gson. It then
 * turns each literal backslash-n pair in a value into a real line break. Any Exception, such as a
 * missing file or malformed JSON, is logged and gives an empty list. The stack trace is printed
 * only in debug mode.
 */
package com.bytedance.ttgame.library.module_manager.internal

import android.content.Context

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AssetSingleFileMetaDataLoader(private val appContext: Context) : MetaDataLoader {

    private val configFileName = "g/metadata/metadata.json"

    override fun load(): List<MetaData> {

        Logger.logVerbose("通过 single asset file 装载组件信息。")

        return try {
            val list: List<MetaData> = appContext.assets.open(configFileName).reader().use {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // MetaData objects rather than untyped maps.
                val type = object : TypeToken<List<MetaData>>() {}.type
                Gson().fromJson<List<MetaData>>(it, type)
            }

            for (metaData in list) {
                // A value whose text holds backslash followed by n, e.g. a\nb as two characters,
                // becomes a two-line string.
                metaData.value = metaData.value.replace("\\n", "\n")
            }

            if (list.isEmpty()) {
                Logger.logError(
                    "通过 single asset file 装载组件信息失败，错误：asset $configFileName " +
                            "中不存在任何 meta data 信息。"
                )
            } else {
                Logger.logVerbose("通过 single asset file 装载组件信息成功：${list.joinToString("\n")}")
            }
            list
        } catch (e: Exception) {
            Logger.logError("通过 single asset file 装载组件信息失败，错误：${e.javaClass.name}:" +
                    e.message)
            if (ModuleManager.isDebug()) {
                e.printStackTrace()
            }
            emptyList()
        }
    }
}
