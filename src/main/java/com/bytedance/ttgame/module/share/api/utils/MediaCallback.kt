package com.bytedance.ttgame.module.share.api.utils

/**
 * Result of a FileUtils media load or save: the loaded value, or a failure without detail.
 */
interface MediaCallback<T> {
    fun onSuccess(result: T)

    fun onFail()
}
