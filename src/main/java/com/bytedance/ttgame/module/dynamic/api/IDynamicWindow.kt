package com.bytedance.ttgame.module.dynamic.api

/**
 * An open dynamic page window.
 */
interface IDynamicWindow {
    fun getWindowId(): String
}
