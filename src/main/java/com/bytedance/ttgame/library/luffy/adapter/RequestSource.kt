/*
 * Supplies one fetch of remote configs; a null result is allowed.
 */
package com.bytedance.ttgame.library.luffy.adapter

/**
 * 请求的数据源接口
 */
interface RequestSource {
    fun request():RequestData?
}
