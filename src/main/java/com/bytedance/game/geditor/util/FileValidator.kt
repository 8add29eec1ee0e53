/*
 * Reports whether a path names an existing file of at least one byte. A null path or any exception
 * gives false.
 */
package com.bytedance.game.geditor.util

import java.io.File

object FileValidator {
    fun isNonEmptyFile(filePath: String?): Boolean {
        try {
            if (filePath == null) {
                return false
            }
            File(filePath).let {
                return it.exists() && it.length() > 0
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }
}
