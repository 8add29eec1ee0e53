package com.bytedance.ttgame.module.screenrecord.api

interface ICalculateCacheCallback {
    /**
     * The cache size in bytes.
     */
    fun onResult(cacheSize: Long)
}
