/*
 * Declares reads of options by key, with caller-supplied fallbacks for primitive and string
 * values; the object and array readers take no fallback and return non-null types.
 */
package com.bytedance.ttgame.library.luffy.core

import org.json.JSONArray
import org.json.JSONObject

interface JsonOptionsReader {
    fun optBoolean(key: String, fallback: Boolean): Boolean
    fun optDouble(key: String, fallback: Double): Double
    fun optInt(key: String, fallback: Int): Int
    fun optLong(key: String, fallback: Long): Long
    fun optString(key: String, fallback: String): String
    fun optJsonObject(key: String): JSONObject
    fun optJsonArray(key: String): JSONArray
}
