/*
 * Sends debug, info and error messages under one tag to whatever logger the config holds, dropping
 * them when none is set. It also offers helpers for sniffing GIF files, truncating stack traces
 * and aligning integers.
 */
package com.bytedance.game.geditor.util

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log

import com.bytedance.game.geditor.config.GMediaEditorConfig

import java.util.Locale

/**
 * Logging for the game editor SDK, forwarded to the logger set in [GMediaEditorConfig],
 * plus a few small helpers.
 */
object EditorLogger {
    /**
     * Exposes the object to Java as a static field.
     */
    @JvmField
    val instance = this


    /**
     * Decodes only the image header. If the decoder reports a MIME type, the answer is whether it
     * ends in "gif". Otherwise, or on any error, it falls back to a case-insensitive name check,
     * so "a.GIF" gives true.
     */
    fun isGifFile(filePath: String): Boolean {
        try {
            val decodeOptions = BitmapFactory.Options()
            decodeOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(
                filePath,
                decodeOptions
            )
            if (!TextUtils.isEmpty(decodeOptions.outMimeType)) {
                return decodeOptions.outMimeType.lowercase(Locale.US).endsWith("gif")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return filePath.endsWith("gif", true);
    }

    @JvmOverloads
    fun debug(msg: String, error: Throwable? = null) {
        GMediaEditorConfig.logger?.logDebug("GameEditorSDK", msg, error)
    }

    @JvmOverloads
    fun info(msg: String, error: Throwable? = null) {
        GMediaEditorConfig.logger?.logInfo("GameEditorSDK", msg, error)
    }

    @JvmOverloads
    fun error(msg: String, error: Throwable? = null) {
        GMediaEditorConfig.logger?.logError("GameEditorSDK", msg, error)
    }


    /**
     * Null gives an empty string, and traces longer than 2048 characters keep only their first
     * 2048.
     */
    fun toStackTraceString(throwable: Throwable?): String {
        if (throwable == null) {
            return ""
        }

        val msgSb = StringBuilder(Log.getStackTraceString(throwable))
        if (msgSb.length < 2 * 1024) {
            return msgSb.toString()
        }
        return msgSb.substring(0, 2 * 1024)
    }


    /**
     * Rounds down to a multiple of the alignment: alignDown(1085, 16) = 67 * 16 = 1072. Integer
     * division truncates toward zero, so negative values round up.
     */
    fun alignDown(x: Int, aligment: Int): Int {
        return x / aligment * aligment;
    }
}
