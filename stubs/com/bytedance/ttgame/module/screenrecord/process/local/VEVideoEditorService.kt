// Stand-in for the video editor service (the VE renderer that the record module's
// IVEVideoEditorService wraps), which these machines lack. A highlight cover is the video's first
// frame, read with the platform's MediaMetadataRetriever and written as a JPEG under the app's
// cache; with no renderer there are no material packs, so the update check finds none to fetch and
// a material download has nothing to get; the editor's cache is the covers it wrote. Compositing
// (startVESDKProcess) and resource checks need the renderer and answer that it is absent.
package com.bytedance.ttgame.module.screenrecord.process.local

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bytedance.ttgame.module.screenrecord.WrapperGSDKError
import com.bytedance.ttgame.module.screenrecord.api.BridgeListener
import com.bytedance.ttgame.module.screenrecord.api.GenerateHighLightCoverListener
import com.bytedance.ttgame.module.screenrecord.api.ICalculateCacheCallback
import com.bytedance.ttgame.module.screenrecord.api.IDownloadMaterialCallback
import com.bytedance.ttgame.module.screenrecord.api.INeedUpdateCallback
import com.bytedance.ttgame.module.screenrecord.api.IProgressable
import com.bytedance.ttgame.module.screenrecord.api.IVEVideoEditorService
import org.json.JSONObject
import java.io.File

class VEVideoEditorService : IVEVideoEditorService {
    private var coverDir: File? = null

    override fun init(app: Context) {
        coverDir = File(app.cacheDir, "ve_editor_covers")
    }

    override fun generateHighLightCover(
        processTracker: Any,
        videoPath: String,
        localEditorExtra: JSONObject?,
        coverInfo: String?,
        callback: GenerateHighLightCoverListener?
    ) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            val frame = retriever.getFrameAtTime(0)
                ?: return callback?.onResult(WrapperGSDKError.toOther("no frame in $videoPath")) ?: Unit
            val cover = File(coverDir, File(videoPath).nameWithoutExtension + "_cover.jpg")
            cover.parentFile?.mkdirs()
            cover.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            callback?.onResult(WrapperGSDKError.toSuccess(), cover.path)
        } catch (e: Exception) {
            callback?.onResult(WrapperGSDKError.toOther("cover of $videoPath: ${e.message}"))
        } finally {
            retriever.release()
        }
    }

    override fun startVESDKProcess(
        debug: Boolean,
        cutInPathList: List<String>,
        editorInfo: String?,
        resultVideoPath: String,
        resultThumbPath: String
    ): Int = -1

    override fun checkLocalEditorRes(localEditorInfoList: Any, callback: BridgeListener) {
        callback.onResult(WrapperGSDKError.toOther("no video renderer"))
    }

    override fun getLocalEditorProtocolVersion(): Int = 0

    override fun getSDKEditVersion(): Int = 0

    override fun stopVESDKProcess() {
    }

    override fun setProgressCallback(callback: IProgressable?) {
    }

    override fun requestNeedUpdate(callback: INeedUpdateCallback) {
        callback.onResult(false, 0)
    }

    override fun downloadMaterial(callback: IDownloadMaterialCallback) {
        callback.onProgress(1f)
        callback.onSuccess()
    }

    override fun calculateCacheSize(callback: ICalculateCacheCallback) {
        callback.onResult(coverDir?.listFiles()?.sumOf { it.length() } ?: 0L)
    }

    override fun clearCache() {
        coverDir?.deleteRecursively()
    }

    override fun acquireLock() {
    }
}
