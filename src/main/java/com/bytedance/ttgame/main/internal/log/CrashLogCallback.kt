/*
 * Supplies the files the crash reporter attaches. It asks a.getALogFiles for paths between second
 * 1 and the current epoch second, lets LogManager append registered external log files to that
 * same list, and returns every path as a File.
 */
package com.bytedance.ttgame.main.internal.log

import android.util.Log
import com.bytedance.crash.CrashInfoCallback
import com.bytedance.crash.CrashType
import com.ss.android.agilelogger.a
import java.io.File

class CrashLogCallback : CrashInfoCallback() {
    override fun crashFileList(type: CrashType?): Array<File> {
        val endTime = System.currentTimeMillis() / 1000
        val startTime = 1
        // The cast to a mutable list is needed because addExternalLogFilePath adds entries to it
        // in place.
        val logFilePathList = a.getALogFiles(startTime.toLong(), endTime) as MutableList<String>
        Log.d("LogManager", "-------ALogFilePathList: $logFilePathList")
        LogManager.addExternalLogFilePath(logFilePathList)
        val logFilePathFileList = logFilePathList.map { File(it) }.toTypedArray()
        Log.d("LogManager", "-------LogFiles: ${logFilePathFileList.toList()}")
        return logFilePathFileList
    }
}
