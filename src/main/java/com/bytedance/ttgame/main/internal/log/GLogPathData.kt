/*
 * Records one step of a user's path as an immutable value, together with the page, class, method,
 * logic, error details, throwable and extra JSON that go with it. Both constructors are private,
 * so callers fill a nested Builder through chained setters and call build(), which hands the
 * builder to the secondary constructor to copy its values. Each record stamps its own creation
 * time, and toString turns it into a one-line summary that leaves out null fields and ends with
 * the calling thread's id.
 */
package com.bytedance.ttgame.main.internal.log

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * 用户的路径上报
 *
 * 更新所有信息请使用 [GLogPathData.Builder]
 *
 * @param currentStep 当前事件
 * @param currentPage 当前页面`{可不传}`
 * @param currentClass 当前类`{可不传}`
 * @param currentMethod  当前方法`{可不传}`
 * @param currentLogic  当前业务逻辑`{可不传}`
 * @param errorCode  当前 errorCode`{可不传}`
 * @param errorMsg 当前 errorMsg`{可不传}`
 * @param tr 当前 throwable`{可不传}`
 * @param extra 额外参数`{可不传}`
 */
data class GLogPathData private constructor(
    val currentStep: String,
    val currentPage: String?,
    val currentClass: String?,
    val currentMethod: String?,
    val currentLogic: String?,
    val errorCode: String?,
    val errorMsg: String?,
    val tr: Throwable? = null,
    val extra: JSONObject?
) {

    /**
     * Taken when the object is constructed, which is when build() runs, not when the Builder was
     * made; being a body property, it takes no part in the data class's equals, hashCode or copy,
     * so two records differing only in time compare equal and copy() gets a fresh time.
     */
    val currentTimestamp: Long = System.currentTimeMillis()
    /**
     * Formatted once per instance with a new formatter in the device's default locale, at
     * one-second resolution, so the milliseconds of currentTimestamp do not appear in toString.
     */
    private val currentTimeStr: String = SimpleDateFormat(
        "yyyy.MM.dd.HH.mm.ss",
        Locale.getDefault()
    ).format(Date(currentTimestamp))

    /**
     * Reads the builder's public getters in primary-constructor order; the builder's tr replaces
     * the primary constructor's null default.
     */
    private constructor(builder: Builder) : this(
        builder.currentStep,
        builder.currentPage,
        builder.currentClass,
        builder.currentMethod,
        builder.currentLogic,
        builder.errorCode,
        builder.errorMsg,
        builder.tr,
        builder.extra,
    )

    /**
     * Fields appear in fixed order and null ones are skipped; for example, step "login" with only
     * errorCode "1001" set gives "{ time: …, step: login, errorCode: 1001, threadId: N }".
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("{ ")
        builder.append("time: $currentTimeStr, ")
        builder.append("step: $currentStep")
        if (currentPage != null) {
            builder.append(", page: $currentPage")
        }
        if (currentClass != null) {
            builder.append(", class: $currentClass")
        }
        if (currentMethod != null) {
            builder.append(", method: $currentMethod")
        }
        if (currentLogic != null) {
            builder.append(", logic: $currentLogic")
        }
        if (errorCode != null) {
            builder.append(", errorCode: $errorCode")
        }
        if (errorMsg != null) {
            builder.append(", errorMsg: $errorMsg")
        }
        if (tr != null) {
            // Only the message is printed, never the stack trace; a throwable without a message
            // prints "null".
            builder.append(", throwable: ${tr.localizedMessage}")
        }
        if (extra != null) {
            builder.append(", extra: $extra")
        }
        // The id belongs to whichever thread calls toString, which need not be the thread that
        // built the record.
        builder.append(", threadId: ${Thread.currentThread().id}")
        builder.append(" }")
        return builder.toString()
    }

    /**
     * The step is fixed on construction; each other field sits in a private var behind a read-only
     * getter, so only the setters change it. Passing null to a setter clears that field, and a
     * repeated call keeps the last value. The builder is not reset by build(), so it can build
     * several records, each with its own timestamp but sharing the same extra JSONObject
     * reference.
     */
    class Builder(
        val currentStep: String
    ) {
        val currentPage: String? get() = _currentPage
        val currentClass: String? get() = _currentClass
        val currentMethod: String? get() = _currentMethod
        val currentLogic: String? get() = _currentLogic
        val errorCode: String? get() = _errorCode
        val errorMsg: String? get() = _errorMsg
        val tr: Throwable? get() = _tr
        val extra: JSONObject? get() = _extra

        private var _currentPage: String? = null
        private var _currentClass: String? = null
        private var _currentMethod: String? = null
        private var _currentLogic: String? = null
        private var _errorCode: String? = null
        private var _errorMsg: String? = null
        private var _tr: Throwable? = null
        private var _extra: JSONObject? = null

        /**
         * 当前页面
         */
        fun setCurrentPage(currentPage: String?): Builder {
            _currentPage = currentPage
            return this
        }

        /**
         * 当前类
         */
        fun setCurrentClass(currentClass: String?): Builder {
            _currentClass = currentClass
            return this
        }

        /**
         * 当前方法
         */
        fun setCurrentMethod(currentMethod: String?): Builder {
            _currentMethod = currentMethod
            return this
        }

        /**
         * 当前业务逻辑
         */
        fun setCurrentLogic(currentLogic: String?): Builder {
            _currentLogic = currentLogic
            return this
        }

        /**
         * 当前 errorCode
         */
        fun setErrorCode(errorCode: String?): Builder {
            _errorCode = errorCode
            return this
        }

        /**
         * 当前 errorMsg
         */
        fun setErrorMsg(errorMsg: String?): Builder {
            _errorMsg = errorMsg
            return this
        }

        /**
         * 当前 throwable
         */
        fun setThrowable(tr: Throwable?): Builder {
            _tr = tr
            return this
        }

        /**
         * 额外参数
         */
        fun setExtra(extra: JSONObject?): Builder {
            _extra = extra
            return this
        }

        /**
         * 完成构建
         */
        fun build(): GLogPathData {
            return GLogPathData(this)
        }

    }
}
