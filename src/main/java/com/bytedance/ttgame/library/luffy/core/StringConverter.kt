package com.bytedance.ttgame.library.luffy.core

/**
 * Reads the settings' stored text as a typed value; null when the text is no such value.
 */
internal object StringConverter {
    fun toBoolean(s: String?): Boolean? = when (s?.trim()?.lowercase()) {
        "true", "1" -> true
        "false", "0" -> false
        else -> null
    }

    fun toDouble(s: String?): Double? = s?.trim()?.toDoubleOrNull()

    fun toInteger(s: String?): Int? = s?.trim()?.toIntOrNull()

    fun toLong(s: String?): Long? = s?.trim()?.toLongOrNull()
}
