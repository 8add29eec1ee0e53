/*
 * Keeps a rolling per-module log of path entries in Keva. Each module writes to one of two repos,
 * gsdk_path_<module>_0 or _1, and the basic repo stores which one under "<module>_index". When the
 * active repo fills, insert switches the number and clears the other repo, so the full one remains
 * as the older generation. getPathData joins both repos into one string, and uploadPathData sends
 * it through the core service and then clears both.
 */
package com.bytedance.ttgame.core.log

import android.content.Context
import android.util.Log
import com.bytedance.keva.Keva
import com.bytedance.keva.KevaBuilder
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.log.GLogPathData
import org.json.JSONObject

object GLogPathDB {
    private const val TAG: String = "GLogPathDB"
    private const val FILE_MAX_COUNT_LOCAL = 500
    /**
     * Null until cached; stays null when the cache service or gsdk_middleware is missing, so the
     * lookup repeats on later calls.
     */
    private var fileMaxCount: Int? = null

    // 注意
    // 1. basic_repo 只记录当前数据库文件是序号 index 为 0 or 1
    private const val BASIC_REPO_NAME = "gsdk_path_basic"
    private val indexEndSuffix = "_index"

    // 前缀
    private const val REPO_PREFIX = "gsdk_path_"

    fun init(context: Context) {
        KevaBuilder.getInstance().setContext(context.applicationContext)
    }

    fun insert(moduleName: String, pathInfo: GLogPathData) {
        Log.d(TAG, "--------insert: " + System.currentTimeMillis() + ", " + pathInfo.hashCode())
        val index: Int = Keva.getRepo(BASIC_REPO_NAME, 1).getInt("$moduleName$indexEndSuffix", 0)
        val previousRepoName = REPO_PREFIX + moduleName + "_" + index

        // 写入路径数据
        val previousRepo = Keva.getRepo(previousRepoName, 1)
        // An entry with the same step and hash code overwrites the earlier one, so duplicates do
        // not raise the count.
        previousRepo.storeStringJustDisk(
            pathInfo.currentStep + "_" + pathInfo.hashCode(),
            pathInfo.toString()
        )

        // 判断数量
        if (previousRepo.count() >= getFileMaxCount()) {
            val currentIndex: Int = if (index == 0) {
                1
            } else {
                0
            }
            Keva.getRepo(BASIC_REPO_NAME, 1).storeInt("$moduleName$indexEndSuffix", currentIndex)
            val currentRepoName = REPO_PREFIX + moduleName + "_" + currentIndex
            Keva.getRepo(currentRepoName, 1).clear()
            Log.d(TAG, "------$previousRepoName count has reached max ")
        }
        Log.d(TAG, "--------insert: " + System.currentTimeMillis() + ", " + pathInfo.hashCode())
    }


    // 上报接口
    fun uploadPathData(moduleName: String) {
        val trackedInfo: String = getPathData(moduleName)
        val service: ICoreInternalService? =
            ModuleManager.getService(ICoreInternalService::class.java)
        if (service != null) {
            val eventName = "gsdk_backtrack_" + moduleName + "_info"
            val jsonObject = JSONObject()
            jsonObject.put(moduleName, trackedInfo)
            service.sendLog(eventName, jsonObject)
        }
        // Runs even when the core service is missing, so the data is dropped rather than kept for
        // a later upload.
        clear(moduleName)
    }


    // 获取行为路径数据
    fun getPathData(moduleName: String): String {
        val index: Int = Keva.getRepo(BASIC_REPO_NAME, 1).getInt("$moduleName$indexEndSuffix", 0)
        val previousIndex: Int = if (index == 0) {
            1
        } else {
            0
        }
        val previousDBName = REPO_PREFIX + moduleName + "_" + index
        val currentDBName = REPO_PREFIX + moduleName + "_" + previousIndex
        val currentData: Collection<*> = Keva.getRepo(previousDBName, 1).all.values
        val anotherData: Collection<*> = Keva.getRepo(currentDBName, 1).all.values
        Log.d(TAG, "-----getPathData: currentInfoSize" + currentData.size)
        Log.d(TAG, "-----getPathData: anotherInfoSize" + anotherData.size)
        val builder: StringBuffer = StringBuffer()
        // Each collection is appended in its bracketed toString form, larger first; on a tie the
        // repo the index does not point to comes first.
        if (currentData.size > anotherData.size) {
            builder.append(currentData)
            builder.append(anotherData)
        } else {
            builder.append(anotherData)
            builder.append(currentData)
        }
        return builder.toString()
    }

    // 清空数据库
    fun clear(moduleName: String) {
        Log.d(TAG, "-----clearData: $moduleName")
        for (i in 0..1) {
            val repoName = REPO_PREFIX + moduleName + "_" + i
            Keva.getRepo(repoName, 1).clear()
        }
    }

    private fun getFileMaxCount(): Int {
        if (fileMaxCount == null) {
            val cacheService: ICacheService? =
                ModuleManager.getService(ICacheService::class.java)
            val gsdkMiddleware =
                cacheService?.optJsonObject("gsdk_middleware")
            // optInt falls back to 500 when the key is absent; a value found here is kept for the
            // life of the process.
            fileMaxCount = gsdkMiddleware?.optInt("gsdk_backtrack_file_count", FILE_MAX_COUNT_LOCAL)
        }
        return fileMaxCount ?: FILE_MAX_COUNT_LOCAL
    }
}
