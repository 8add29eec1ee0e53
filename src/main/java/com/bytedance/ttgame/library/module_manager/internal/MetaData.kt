/*
 * Holds one key/value entry whose value can be reassigned, printed as "key -> value".
 */
package com.bytedance.ttgame.library.module_manager.internal

data class MetaData(val key: String, var value: String) {
    override fun toString(): String {
        return "$key -> $value"
    }
}
