/*
 * Module API whose init takes the Application and a CompressConfig. soDecompressDir is nullable,
 * and isSoDecoded is read-only.
 */
package com.bytedance.ttgame.module.compress.api

import android.app.Application

import com.bytedance.ttgame.framework.module.spi.IModuleApi

import java.io.File

interface ICompressService : IModuleApi {
    val isSoDecoded: Boolean

    val soDecompressDir: File?

    fun init(app: Application, config: CompressConfig)

    fun doSoLoad()
}
