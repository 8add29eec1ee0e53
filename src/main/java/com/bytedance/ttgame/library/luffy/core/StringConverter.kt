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

    // Numbers in the settings answer are read as doubles, so 42 is stored as "42.0".
    fun toInteger(s: String?): Int? = toLong(s)?.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt()

    fun toLong(s: String?): Long? = s?.trim()?.let { it.toLongOrNull() ?: it.toDoubleOrNull()?.takeIf { d -> d % 1.0 == 0.0 }?.toLong() }
}
