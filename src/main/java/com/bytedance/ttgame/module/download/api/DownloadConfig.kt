/*
 * Gathers the settings for one download through a chained Builder, whose setters alone can change
 * its values, and turns them into a config when build() hands the Builder to the private
 * constructor. The constructor copies each Builder value into a mutable property, keeping the
 * application context instead of the one given. Its init block then runs after those copies and,
 * for a caller-set byte range without a task key, derives one from the URL and offsets. Properties
 * stay var, so they can still be changed after build().
 */
package com.bytedance.ttgame.module.download.api

import android.content.Context
import android.text.TextUtils

class DownloadConfig private constructor(builder: Builder) {

    /**
     * Uses the application context, so a config that stays alive does not hold on to an Activity
     * or other short-lived context passed to the Builder.
     */
    var context: Context = builder.context.applicationContext
    var url: String = builder.url
    var fileName: String? = builder.mFileName
    var filePath: String? = builder.mFilePath
    var md5Value: String? = builder.mMD5Value
    var urlList: List<String>? = builder.mUrlList
    var expectFileLength: Long = builder.mExpectFileLength
    var onlyWifi: Boolean = builder.mOnlyWifi
    var throttleNetSpeed: Long = builder.mThrottleNetSpeed
    var taskKey: String? = builder.mTaskKey
    var preCheckFileLength: Boolean = builder.mPreCheckFileLength
    var retryCount: Int = builder.mRetryCount
    var autoResume: Boolean = builder.mAutoResume
    var startOffset: Long = builder.mStartOffset
    var endOffset: Long = builder.mEndOffset

    /**
     * Runs after every property above is set, since it reads url, startOffset, endOffset and
     * taskKey. With the defaults (start 0, end -1) nothing happens. A null or empty key with url
     * "u", start 0, end 99 becomes "u_0_99", and start 100, end -1 gives "u_100_-1". A key set
     * through setTaskKey is kept as is.
     */
    init {
        //设置了 startOffset > 0 或 endOffset >= 0，就表示自己控制分段下载
        //在这种分段下载情况下，如果用户没有设置 taskKey，就自动生成一个，方便分段下载分辨是哪次请求
        if (startOffset > 0 || endOffset >= 0) {
            if (TextUtils.isEmpty(taskKey)) {
                taskKey = "${url}_${startOffset}_$endOffset"
            }
        }
    }

    /**
     * context and url are required; each setter returns this same Builder for chaining.
     */
    class Builder(val context: Context, val url: String) {
        var mFileName: String? = null
            private set
        var mFilePath: String? = null
            private set
        var mMD5Value: String? = null
            private set
        var mUrlList: List<String>? = null
            private set
        var mExpectFileLength: Long = 0
            private set
        var mOnlyWifi: Boolean = false
            private set
        var mThrottleNetSpeed: Long = 0
            private set
        var mTaskKey: String? = null
            private set
        var mPreCheckFileLength: Boolean = false
            private set
        /**
         * Three retries unless setRetryCount says otherwise.
         */
        var mRetryCount: Int = 3
            private set
        var mAutoResume: Boolean = false
            private set
        var mStartOffset: Long = 0
            private set
        /**
         * -1 is the default end; together with start 0 it keeps the init block from generating a
         * task key.
         */
        var mEndOffset: Long = -1
            private set

        /**
         * 设置断点续传
         */
        fun setAutoResume(autoResume: Boolean): Builder {
            this.mAutoResume = autoResume
            return this
        }

        /**
         * 设置断点续传的结束位置，默认-1
         */
        fun setEndOffset(endOffset: Long): Builder {
            this.mEndOffset = endOffset
            return this
        }

        /**
         * 期望下载的文件大小
         */
        fun setExpectFileLength(expectFileLength: Long): Builder {
            this.mExpectFileLength = expectFileLength
            return this
        }

        /**
         * @param fileName 保存的文件名
         */
        fun setFileName(fileName: String?): Builder {
            this.mFileName = fileName
            return this
        }

        /**
         * @param filePath 保存的文件路径
         */
        fun setFilePath(filePath: String?): Builder {
            this.mFilePath = filePath
            return this
        }

        fun setMD5(md5Value: String?): Builder {
            this.mMD5Value = md5Value
            return this
        }

        /**
         * 如果当前无wifi，则不下载
         */
        fun setOnlyWifi(onlyWifi: Boolean): Builder {
            this.mOnlyWifi = onlyWifi
            return this
        }

        /**
         * 下载开始之前，检查本地文件大小和服务器返回的大小是否一致
         */
        fun setPreCheckFileLength(preCheckFileLength: Boolean): Builder {
            this.mPreCheckFileLength = preCheckFileLength
            return this
        }

        /**
         * 设置下载失败的重试次数
         */
        fun setRetryCount(retryCount: Int): Builder {
            this.mRetryCount = retryCount
            return this
        }

        /**
         * 设置断点续传的开始位置
         */
        fun setStartOffset(startOffset: Long): Builder {
            this.mStartOffset = startOffset
            return this
        }

        /**
         * 在需要自己控制分段请求的情况下，设置一下 request 的 key
         * 如果没有设置，则会默认使用 url_startOffset_endOffset
         */
        fun setTaskKey(taskKey: String?): Builder {
            this.mTaskKey = taskKey
            return this
        }

        /**
         * 设置该任务下载网络限流
         */
        fun setThrottleNetSpeed(throttleNetSpeed: Long): Builder {
            this.mThrottleNetSpeed = throttleNetSpeed
            return this
        }

        fun setUrlList(urlList: List<String>?): Builder {
            this.mUrlList = urlList
            return this
        }

        /**
         * Each call makes a new config from the Builder's current values.
         */
        fun build(): DownloadConfig {
            return DownloadConfig(this)
        }
    }
}
