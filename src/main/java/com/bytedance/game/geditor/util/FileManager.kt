/*
 * Manages one app-specific external directory. The first init wipes it and recreates it empty, and
 * later calls create or delete files inside it.
 */
package com.bytedance.game.geditor.util

import android.content.Context

import java.io.File

object FileManager {

    /**
     * Null until init; with a null parent, File treats the child name as a path relative to the
     * working directory.
     */
    private var sRootDir: File? = null

    /**
     * Depth first, it removes files and subdirectories before the directory itself; paths that are
     * missing or not directories are ignored.
     */
    private fun deleteRecursively(path: String) {
        val parent = File(path)
        if (parent.exists() && parent.isDirectory) {
            parent.listFiles()!!.forEach { child ->
                if (child.isDirectory) {
                    deleteRecursively(child.absolutePath)
                } else {
                    child.delete()
                }
            }
            parent.delete()
        }
    }

    /**
     * Removes any existing file of that name, then creates an empty one; createNewFile throws
     * IOException if the directory does not exist.
     */
    fun createFreshFile(fileName: String): File {
        return File(sRootDir, fileName).also {
            it.delete()
            it.createNewFile()
        }
    }

    /**
     * Synchronized together with the null check, so only the first call wipes the directory.
     */
    @Synchronized
    fun init(context: Context) {
        if (sRootDir != null) {
            return
        }
        sRootDir = context.getExternalFilesDir("g_media_editor")!!
        // The directory's contents are emptied, the directory itself is deleted, and then it is
        // recreated empty.
        prepareDirectory(sRootDir)
        deleteRecursively(sRootDir!!.absolutePath)
        sRootDir!!.mkdirs()
    }


    private fun prepareDirectory(file: File?) {
        file?.listFiles()?.forEach {
            it.let { child ->
                if (child.isFile) {
                    child.delete()
                } else {
                    deleteRecursively(it.absolutePath)
                }
            }
        }
        file?.mkdirs()
    }

    /**
     * Errors are printed rather than thrown; a missing file just makes delete return false.
     */
    fun deleteFile(filePath: String) {
        try {
            val exported = File(filePath)
            exported.delete()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
