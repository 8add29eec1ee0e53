package com.bytedance.ttgame.module.fileupload.impl

import com.bytedance.apm.internal.ApmDelegate
import com.bytedance.apm.report.LogUploader
import com.bytedance.services.apm.api.UploadCallback
import com.bytedance.ttgame.module.fileupload.api.Callback
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService
import org.json.JSONObject
import java.io.File

/**
 * Uploads the file through the monitor's log uploader, the one the SDK's log upload uses: type goes
 * as the log type, scene as the scene and params as the extended info. A missing file fails at once.
 */
class FileUploadService : IFileUploadService {
    override fun uploadFileAtPath(type: String?, scene: String?, params: Map<String, String>?, path: String?, callback: Callback) {
        if (path == null || !File(path).isFile) {
            callback.onResult(false)
            return
        }
        val config = ApmDelegate.getInstance().startConfig
        LogUploader().uploadFiles(config?.aid?.toString() ?: "", config?.deviceId ?: "", type ?: "", listOf(path),
            scene ?: "", JSONObject(params ?: emptyMap<String, String>()), object : UploadCallback {
                override fun onSuccess() = callback.onResult(true)

                override fun onFail(message: String?) = callback.onResult(false)
            })
    }
}
