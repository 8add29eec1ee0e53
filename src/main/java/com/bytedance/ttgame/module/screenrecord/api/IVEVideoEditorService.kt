/*
 * Declares an internal video-editor service. It generates highlight covers and runs a processing
 * job that turns a list of input paths into a result video and a thumbnail path. It also checks
 * local editor resources and reports protocol and SDK versions. Material download and cache calls
 * are included as well. startVESDKProcess returns an Int, and progress goes to the callback set
 * through setProgressCallback.
 */
package com.bytedance.ttgame.module.screenrecord.api

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.api_common.annotations.InternalApi
import org.json.JSONObject

@InternalApi
interface IVEVideoEditorService : IModuleApi {
    fun init(app: Context)

    /**
     * processTracker is typed Any, so the compiler does not check what is passed.
     */
    fun generateHighLightCover(
        processTracker: Any,
        videoPath: String,
        localEditorExtra: JSONObject?,
        coverInfo: String?,
        callback: GenerateHighLightCoverListener?
    )

    fun startVESDKProcess(
        debug: Boolean,
        cutInPathList: List<String>,
        editorInfo: String?,
        resultVideoPath: String,
        resultThumbPath: String
    ): Int

    fun checkLocalEditorRes(
        localEditorInfoList: Any,
        callback: BridgeListener
    )

    fun getLocalEditorProtocolVersion(): Int

    fun getSDKEditVersion(): Int

    fun stopVESDKProcess()

    fun setProgressCallback(callback: IProgressable?)

    fun requestNeedUpdate(callback: INeedUpdateCallback)

    fun downloadMaterial(callback: IDownloadMaterialCallback)

    fun calculateCacheSize(callback: ICalculateCacheCallback)

    fun clearCache()

    fun acquireLock()
}
