package com.bytedance.ttgame.module.screenrecord.api.common

/**
 * The host's native library loader; true when libName was loaded.
 */
fun interface ILibraryLoader {
    fun loadLibrary(libName: String): Boolean
}
