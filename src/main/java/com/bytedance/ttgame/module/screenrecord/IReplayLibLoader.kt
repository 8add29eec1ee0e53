package com.bytedance.ttgame.module.screenrecord

/**
 * Loads a native library in a worker process through the host's loader; true on success.
 */
interface IReplayLibLoader {
    fun loadLibrary(libName: String): Boolean
}
