package com.bytedance.ttgame.library.luffy.core

/**
 * Told when the remote settings of a key were (re)loaded.
 */
interface RemoteUpdateListener {
    fun onUpdate()
}
