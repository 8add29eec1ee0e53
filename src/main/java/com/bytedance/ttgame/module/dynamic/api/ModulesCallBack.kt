package com.bytedance.ttgame.module.dynamic.api

/**
 * The dynamic modules the app may open, by name.
 */
interface ModulesCallBack {
    fun onResult(modules: List<String>)
}
