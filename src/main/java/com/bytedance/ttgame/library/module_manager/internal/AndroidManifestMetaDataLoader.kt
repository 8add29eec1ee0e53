/*
 * Reads the application's manifest meta-data and returns each entry whose key starts with
 * "__gsdk_manifest" as MetaData(key, value). Keys are filtered first and their values read
 * afterwards. No meta-data bundle or no matching key gives an empty list plus an error log.
 */
package com.bytedance.ttgame.library.module_manager.internal

import android.content.Context
import android.content.pm.PackageManager

class AndroidManifestMetaDataLoader(private val appContext: Context) : MetaDataLoader {

    override fun load(): List<MetaData> {
        Logger.logVerbose("通过 AndroidManifest 装载组件信息。")

        val metaDataList = mutableListOf<MetaData>()
        val appInfo =
            appContext.packageManager.getApplicationInfo(
                appContext.packageName,
                PackageManager.GET_META_DATA
            )
        // metaData is null when the manifest declares no meta-data, which skips straight to the
        // empty-list case.
        appInfo.metaData?.let { metaData ->
            val metaDataFields = mutableListOf<String>()
            for (key in metaData.keySet()) {
                if (!key.startsWith("__gsdk_manifest")) {
                    continue
                }
                metaDataFields.add(key)
            }
            for (metaDataField in metaDataFields) {
                // Every matching key must hold a string value; otherwise getString yields null and
                // !! throws out of load.
                metaData.getString(metaDataField)!!.let {
                    metaDataList.add(MetaData(metaDataField, it))
                }
            }
        }
        if (metaDataList.isEmpty()) {
            Logger.logError("通过 AndroidManifest 装载组件信息失败，错误：AndroidManifest " +
                    "中不存在任何 meta data 信息。")
        } else {
            Logger.logVerbose("通过 AndroidManifest 装载组件信息成功：" +
                    metaDataList.joinToString("\n"))
        }
        return metaDataList
    }
}
