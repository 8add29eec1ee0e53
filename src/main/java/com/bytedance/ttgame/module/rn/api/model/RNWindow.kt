package com.bytedance.ttgame.module.rn.api.model

/**
 * An open RN window.
 */
class RNWindow(val windowId: String, val moduleName: String)
