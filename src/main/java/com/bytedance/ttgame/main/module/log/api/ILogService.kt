/*
 * Declares a module service contract for logging text at a chosen level and registering lists of
 * extra log file and directory paths.
 */
package com.bytedance.ttgame.main.module.log.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * log module interface
 *
 */
interface ILogService : IModuleApi {

    /**
     * Five severity levels that a caller passes to log.
     */
    enum class LogLevel {
        Warn, Error, Exception, Assert, ProcessInfo
    }

    fun log(level: LogLevel, content: String): Int

    fun setExternalLogFilePathList(externalLogFilePathList: List<String>)

    fun setExternalLogFileDirPathList(externalLogFileDirPathList: List<String>)
}
