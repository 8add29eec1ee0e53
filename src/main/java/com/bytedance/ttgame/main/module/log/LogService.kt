package com.bytedance.ttgame.main.module.log

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.module.log.api.ILogService

/**
 * The game's own log lines, written into the SDK log (GLog) under the tag "game_log", so they are
 * uploaded with it.
 */
class LogService : ILogService {

    private val externalFiles = ArrayList<String>()
    private val externalDirs = ArrayList<String>()

    /** Returns 0 when written, -1 when the SDK log is not available. */
    override fun log(level: ILogService.LogLevel, content: String): Int {
        val gLog = ModuleManager.getService(IGLogService::class.java) ?: return -1
        when (level) {
            ILogService.LogLevel.Warn -> gLog.w(TAG, content)
            ILogService.LogLevel.Error, ILogService.LogLevel.Exception, ILogService.LogLevel.Assert -> gLog.e(TAG, "[$level] $content")
            ILogService.LogLevel.ProcessInfo -> gLog.i(TAG, content)
        }
        return 0
    }

    /** Extra files of the game to upload with the SDK log. */
    override fun setExternalLogFilePathList(externalLogFilePathList: List<String>) {
        synchronized(externalFiles) {
            externalFiles.clear()
            externalFiles.addAll(externalLogFilePathList)
        }
    }

    override fun setExternalLogFileDirPathList(externalLogFileDirPathList: List<String>) {
        synchronized(externalDirs) {
            externalDirs.clear()
            externalDirs.addAll(externalLogFileDirPathList)
        }
    }

    companion object {
        private const val TAG = "game_log"
    }
}
