package com.bytedance.ttgame.module.fileupload.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Uploads a file of the game's to the SDK's monitor server: type and scene say what the file is and
 * where it comes from, params go with it.
 */
interface IFileUploadService : IModuleApi {
    fun uploadFileAtPath(type: String?, scene: String?, params: Map<String, String>?, path: String?, callback: Callback)
}
