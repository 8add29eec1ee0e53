/*
 * Schedules, cancels and restores local notifications through the system alarm service, and sets
 * up the push manager from the SDK configuration. Each public entry point is wrapped in paired
 * onApiEnter/onApiExit calls on moduleApiMonitor. Each add method checks the stored-push limit,
 * picks an id, computes a trigger time and repeat interval, and hands them to the shared
 * scheduling helpers. The expected call order is initOnApplication first, which builds mPushConfig
 * and sets mEnable, then initPush and startPush. initPush reads the limit from cached settings and
 * re-arms stored pushes in the main process. The alarm manager, the enable flag and the limit are
 * per-instance state, while the loggers and the small icon color live in the companion.
 */
package com.bytedance.ttgame.module.push

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.util.PermissionMediator
import com.bytedance.ttgame.framework.module.util.PermissionUtil
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.push.api.ILocalPushCallback
import com.bytedance.ttgame.module.push.api.IPushCallback
import com.bytedance.ttgame.module.push.api.IPushService
import com.bytedance.ttgame.module.push.api.PushConfig
import com.bytedance.ttgame.module.push.api.PushInfo
import com.bytedance.ttgame.sdk.module.utils.NumberUtils
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import com.google.gson.Gson
import com.ss.android.newmedia.redbadge.RedBadgeLifecycleAdapter as b
import gsdk.impl.push.DEFAULT.ErrorConverter
import gsdk.impl.push.DEFAULT.PushManager
import gsdk.impl.push.DEFAULT.PushNotificationHelper
import gsdk.impl.push.DEFAULT.getRequestCode
import gsdk.impl.push.DEFAULT.getStoredPushCount
import gsdk.impl.push.DEFAULT.loadAllRequests
import gsdk.impl.push.DEFAULT.loadRequest
import gsdk.impl.push.DEFAULT.removePreferences
import gsdk.impl.push.DEFAULT.resolveMdhmsCalendar
import gsdk.impl.push.DEFAULT.resolveMwdhmsCalendar
import gsdk.impl.push.DEFAULT.resolveYmdhmsCalendar
import gsdk.impl.push.DEFAULT.scheduleAlarm
import gsdk.impl.push.DEFAULT.scheduleCalendarAlarm
import org.json.JSONObject
import java.util.Calendar
import java.util.UUID
import kotlin.random.Random

/**
 * Implements IPushService. Every local push entry point follows the same sequence: enter the
 * monitor, enforce the limit, log, lazily obtain the AlarmManager, pick an id, schedule, report
 * success, exit the monitor.
 */
class PushService : IPushService {

    /**
     * Filled lazily from the app context by whichever method first needs it, so callers never see
     * it null once an add, remove or restart has run.
     */
    private var mAlarmMgr: AlarmManager? = null
    /**
     * Assigned only in initOnApplication; initPush checks isInitialized before reading it, so
     * calling initPush first is a silent no-op instead of a crash.
     */
    private lateinit var mPushConfig: PushConfig
    /**
     * Set from the "enable" field of the push config; false when the config is missing, which
     * makes startPush and initPush do nothing.
     */
    private var mEnable = false
    /**
     * Starts at LOCAL_PUSH_LIMIT (50) and is replaced only by fetchSettings, which runs in the
     * main process after a successful initPush; other processes keep 50.
     */
    private var mLocalPushLimit = LOCAL_PUSH_LIMIT

    /**
     * Holds the constants shared with the scheduling helpers and receiver, plus loggers that are
     * resolved once when the companion is first touched.
     */
    companion object {
        const val TAG = "gsdk_push_service"
        const val PUSH_SP_NAME = "tt_game_push"

        /**
         * Settings
         */
        const val SETTINGS_ID = "GSDKPushSDK"

        /**
         * Default cap on stored local pushes and also the fixed index bound used by
         * restartLocalPush, independent of the value later read from settings.
         */
        const val LOCAL_PUSH_LIMIT = 50

        /**
         * options of push type
         */
        const val COUNT_DOWN_PUSH = 7
        /**
         * Type codes passed to the scheduling helpers so each stored request records which kind of
         * schedule produced it; the monthly pair is also the repeatType accepted by
         * addRepeatMonthLocalNotification.
         */
        const val REPEAT_COUNT_DOWN_PUSH = 5
        const val REPEAT_WEEK_PUSH = 3
        const val REPEAT_MONTH_BY_DAY_PUSH = 1
        const val REPEAT_MONTH_BY_WEEK_PUSH = 2
        const val REPEAT_DAY_PUSH = 4
        const val TIMED_PUSH = 6

        /**
         * Keys shared between intent extras and stored request maps; restartLocalPush reads
         * KEY_REQUEST_CODE and KEY_TRIGGER_AT_MILLIS back from a loaded request and writes KEY_ID
         * and KEY_TRIGGER_AT_MILLIS as extras.
         */
        const val KEY_ID = "id"
        const val KEY_TYPE = "type"
        const val KEY_TITLE = "title"
        const val KEY_BODY = "text"
        const val KEY_TIME_INTERVAL = "time_interval"
        const val KEY_OPEN_URL = "open_url"
        const val KEY_CALENDAR = "calendar"
        const val KEY_EXTRA_STR = "extra_str"
        const val KEY_REQUEST_CODE = "request_code"
        const val KEY_TRIGGER_AT_MILLIS = "trigger_at_millis"

        /**
         * GSDK接口调用统计
         */
        val trackUtil: IModuleLogger = (ModuleManager.getService(ISdkMonitorLogService::class.java) as ISdkMonitorLogService).newModuleLogger(
            TAG
        )
        /**
         * Both logger casts use the non-null "as", so ISdkMonitorLogService and IGLogService must
         * already be registered with ModuleManager when the companion initializes, or the cast
         * throws.
         */
        val gLog = ModuleManager.getService(IGLogService::class.java) as IGLogService

        /**
         * 推送通知State上报事件
         */
        const val EVENT_GSDK_PUSH_PROGRESS = "gsdk_push_status"

        //推送颜色
        var pushSmallIconColor: String? = null

        /**
         * All six accessors expose only the two companion loggers: the first four return gLog and
         * the last two return trackUtil.
         */
        @JvmStatic fun getLogger() = gLog
        @JvmStatic fun getGLogService() = gLog
        @JvmStatic fun getLogService() = gLog
        @JvmStatic fun getModuleLogger() = gLog
        @JvmStatic fun getMonitor() = trackUtil
        @JvmStatic fun getPushReporter() = trackUtil
    }

    /**
     * One monitor per service instance; every public method calls onApiEnter on entry and
     * onApiExit on each return path with the same name and signature strings.
     */
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    /**
     *
     * @param seconds: Delay in seconds before the push fires, based on elapsed realtime.
     * @param identifier: push ID, can be used for removing. A random one is used when empty.
     * @param pushInfo: customized input
     */
    override fun addLocalNotification(
        title: String,
        body: String,
        seconds: Long,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    ) {
        // The signature strings here must match the ones in each onApiExit below, including the
        // early-return and failure branches, so the enter and exit calls pair up.
        moduleApiMonitor.onApiEnter(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addLocalNotification",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "long",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
        // When the stored count has reached the limit, localPushNumberLimit has already sent
        // onFail to the callback, so this branch only closes the monitor and returns without
        // scheduling.
        if (localPushNumberLimit(callback)) {
            moduleApiMonitor.onApiExit(
                "push:impl:DEFAULT",
                "com.bytedance.ttgame.module.push.api.IPushService",
                "com.bytedance.ttgame.module.push.PushService",
                "addLocalNotification",
                arrayOf(
                    "java.lang.String",
                    "java.lang.String",
                    "long",
                    "java.lang.String",
                    "com.bytedance.ttgame.module.push.api.PushInfo",
                    "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
                ),
                "void"
            )
            return
        }
        trackUtil.i(
            "addLocalNotification",
            "Local push ($title) will be start after $seconds s body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        gLog.i(
            TAG,
            "Local push ($title) will be start after $seconds s body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        // Lazy lookup of the AlarmManager through the core service's app context; the same block
        // repeats in each method that touches alarms, so none of them depends on another having
        // run first.
        if (mAlarmMgr == null) {
            mAlarmMgr = (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.getSystemService(
                Context.ALARM_SERVICE
            ) as AlarmManager
        }

        // A null or empty identifier gets a random UUID. A supplied id is used as is, and the same
        // id is what removeLocalNotification later takes.
        val id = if (identifier.isNullOrEmpty()) UUID.randomUUID().toString() else identifier
        // The trigger is on the elapsed-realtime clock (time since boot, including sleep), not
        // wall-clock time. For example, seconds = 90 gives elapsedRealtime() + 90000 ms, with a
        // repeat interval of 0 for this one-shot countdown.
        scheduleAlarm(
            mAlarmMgr,
            SystemClock.elapsedRealtime() + seconds * 1000,
            COUNT_DOWN_PUSH,
            id,
            title,
            body,
            0L,
            pushInfo,
            0
        )
        // Success is reported synchronously with the chosen id right after scheduling returns; an
        // exception from scheduleAlarm propagates to the caller before this line is reached.
        callback.onSuccess(id)

        moduleApiMonitor.onApiExit(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addLocalNotification",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "long",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
    }

    /**
     * Same flow as the countdown variant, but the delay also becomes the repeat period, tagged
     * REPEAT_COUNT_DOWN_PUSH.
     */
    override fun addRepeatLocalNotification(
        title: String,
        body: String,
        seconds: Long,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addRepeatLocalNotification",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "long",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
        if (localPushNumberLimit(callback)) {
            moduleApiMonitor.onApiExit(
                "push:impl:DEFAULT",
                "com.bytedance.ttgame.module.push.api.IPushService",
                "com.bytedance.ttgame.module.push.PushService",
                "addRepeatLocalNotification",
                arrayOf(
                    "java.lang.String",
                    "java.lang.String",
                    "long",
                    "java.lang.String",
                    "com.bytedance.ttgame.module.push.api.PushInfo",
                    "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
                ),
                "void"
            )
            return
        }
        trackUtil.i(
            "addRepeatLocalNotification",
            "Local push ($title) will be start after $seconds s body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        gLog.i(
            TAG,
            "Local push ($title) will be start after $seconds s body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        if (mAlarmMgr == null) {
            mAlarmMgr =
                (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.getSystemService(
                    Context.ALARM_SERVICE
                ) as AlarmManager
        }
        val id = if (identifier.isNullOrEmpty()) UUID.randomUUID().toString() else identifier
        val triggerAtTime = SystemClock.elapsedRealtime() + seconds * 1000
        // The first fire and every repeat use the same spacing. For seconds = 3600, both the
        // offset from elapsedRealtime() and repeatInterval are 3,600,000 ms.
        val repeatInterval = seconds * 1000
        scheduleAlarm(
            mAlarmMgr,
            triggerAtTime,
            REPEAT_COUNT_DOWN_PUSH,
            id,
            title,
            body,
            repeatInterval,
            pushInfo,
            0
        )
        callback.onSuccess(id)

        moduleApiMonitor.onApiExit(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addRepeatLocalNotification",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "long",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
    }

    /**
     * Weekly repeat anchored on the caller's calendar, which is passed to scheduleCalendarAlarm
     * unchanged alongside the computed trigger time.
     */
    override fun addRepeatWeekLocalNotification(
        title: String,
        body: String,
        calendar: Calendar,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addRepeatWeekLocalNotification",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "java.util.Calendar",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
        if (localPushNumberLimit(callback)) {
            moduleApiMonitor.onApiExit(
                "push:impl:DEFAULT",
                "com.bytedance.ttgame.module.push.api.IPushService",
                "com.bytedance.ttgame.module.push.PushService",
                "addRepeatWeekLocalNotification",
                arrayOf(
                    "java.lang.String",
                    "java.lang.String",
                    "java.util.Calendar",
                    "java.lang.String",
                    "com.bytedance.ttgame.module.push.api.PushInfo",
                    "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
                ),
                "void"
            )
            return
        }
        trackUtil.i(
            "addRepeatWeekLocalNotification",
            "Local push ($title) calendar ${calendar.time} body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        gLog.i(
            TAG,
            "addRepeatWeekLocalNotification, " +
                    "Local push ($title) calendar ${calendar.time} body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        if (mAlarmMgr == null) {
            mAlarmMgr =
                (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.getSystemService(
                    Context.ALARM_SERVICE
                ) as AlarmManager
        }
        val id = if (identifier.isNullOrEmpty()) UUID.randomUUID().toString() else identifier
        // One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. The L suffix makes the
        // final product a Long.
        val repeatInterval = 7 * 24 * 60 * 60 * 1000L
        // A calendar already at or before now is pushed forward by exactly one week. For example,
        // a calendar three days ago at 09:00 yields a trigger four days from now at 09:00. Only
        // one interval is ever added.
        val triggerTimeInMillis = if (calendar.after(Calendar.getInstance())) {
            calendar.timeInMillis
        } else {
            calendar.timeInMillis + repeatInterval
        }
        scheduleCalendarAlarm(
            mAlarmMgr, triggerTimeInMillis, REPEAT_WEEK_PUSH,
            id, title, body, repeatInterval, calendar, pushInfo, 0
        )
        callback.onSuccess(id)

        moduleApiMonitor.onApiExit(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addRepeatWeekLocalNotification",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "java.util.Calendar",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
    }

    /**
     * repeatType equal to REPEAT_MONTH_BY_DAY_PUSH (1) takes the day-of-month path; any other
     * value, not just REPEAT_MONTH_BY_WEEK_PUSH, takes the week-of-month path.
     */
    override fun addRepeatMonthLocalNotification(
        repeatType: Int,
        title: String,
        body: String,
        calendar: Calendar,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addRepeatMonthLocalNotification",
            arrayOf(
                "int",
                "java.lang.String",
                "java.lang.String",
                "java.util.Calendar",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
        if (localPushNumberLimit(callback)) {
            moduleApiMonitor.onApiExit(
                "push:impl:DEFAULT",
                "com.bytedance.ttgame.module.push.api.IPushService",
                "com.bytedance.ttgame.module.push.PushService",
                "addRepeatMonthLocalNotification",
                arrayOf(
                    "int",
                    "java.lang.String",
                    "java.lang.String",
                    "java.util.Calendar",
                    "java.lang.String",
                    "com.bytedance.ttgame.module.push.api.PushInfo",
                    "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
                ),
                "void"
            )
            return
        }
        trackUtil.i(
            "addRepeatMonthLocalNotification",
            "Local push ($title) calendar ${calendar.time} body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        gLog.i(
            TAG,
            "addRepeatMonthLocalNotification, " +
                    "Local push ($title) calendar ${calendar.time} body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        if (mAlarmMgr == null) {
            mAlarmMgr =
                (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.getSystemService(
                    Context.ALARM_SERVICE
                ) as AlarmManager
        }
        val id = if (identifier.isNullOrEmpty()) UUID.randomUUID().toString() else identifier

        // IllegalArgumentException from resolving the calendar or scheduling is turned into an
        // onFail. Other exception types are not caught here.
        try {
            if (repeatType == REPEAT_MONTH_BY_DAY_PUSH) {
                val newCalendar = resolveMdhmsCalendar(calendar)
                // The trigger comes straight from the resolved calendar, with no past-time
                // adjustment in this method. The repeat interval is a fixed 30 days: 30 ×
                // 86,400,000 = 2,592,000,000 ms.
                scheduleCalendarAlarm(
                    mAlarmMgr,
                    newCalendar.timeInMillis,
                    REPEAT_MONTH_BY_DAY_PUSH,
                    id,
                    title,
                    body,
                    30 * 24 * 60 * 60 * 1000L,
                    newCalendar,
                    pushInfo,
                    0
                )
            } else {
                // Week-of-month schedules repeat every fixed 31 days: 31 × 86,400,000 =
                // 2,678,400,000 ms. The resolved calendar, not the caller's, is what gets stored.
                val newCalendar = resolveMwdhmsCalendar(calendar)
                scheduleCalendarAlarm(
                    mAlarmMgr,
                    newCalendar.timeInMillis,
                    REPEAT_MONTH_BY_WEEK_PUSH,
                    id,
                    title,
                    body,
                    31 * 24 * 60 * 60 * 1000L, newCalendar, pushInfo, 0
                )
            }
        } catch (ex: IllegalArgumentException) {
            // Code -1002 is paired with the parameter-error string resource; the monitor is then
            // closed and the method returns before onSuccess.
            callback.onFail(
                ErrorConverter.convert(
                    -1002,
                    (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.resources.getString(
                        R.string.gsdk_local_push_param_error
                    )
                )
            )

            moduleApiMonitor.onApiExit(
                "push:impl:DEFAULT",
                "com.bytedance.ttgame.module.push.api.IPushService",
                "com.bytedance.ttgame.module.push.PushService",
                "addRepeatMonthLocalNotification",
                arrayOf(
                    "int",
                    "java.lang.String",
                    "java.lang.String",
                    "java.util.Calendar",
                    "java.lang.String",
                    "com.bytedance.ttgame.module.push.api.PushInfo",
                    "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
                ),
                "void"
            )
            return
        }
        callback.onSuccess(id)

        moduleApiMonitor.onApiExit(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addRepeatMonthLocalNotification",
            arrayOf(
                "int",
                "java.lang.String",
                "java.lang.String",
                "java.util.Calendar",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
    }

    /**
     * Daily repeat: the calendar is normalized by resolveYmdhmsCalendar before logging and
     * scheduling, and the log line prints that resolved calendar rather than the input.
     */
    override fun addRepeatDayLocalNotification(
        title: String,
        body: String,
        calendar: Calendar,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addRepeatDayLocalNotification",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "java.util.Calendar",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
        if (localPushNumberLimit(callback)) {
            moduleApiMonitor.onApiExit(
                "push:impl:DEFAULT",
                "com.bytedance.ttgame.module.push.api.IPushService",
                "com.bytedance.ttgame.module.push.PushService",
                "addRepeatDayLocalNotification",
                arrayOf(
                    "java.lang.String",
                    "java.lang.String",
                    "java.util.Calendar",
                    "java.lang.String",
                    "com.bytedance.ttgame.module.push.api.PushInfo",
                    "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
                ),
                "void"
            )
            return
        }
        val newCalendar = resolveYmdhmsCalendar(calendar)
        trackUtil.i(
            "addRepeatDayLocalNotification",
            "Local push ($title) will be start $newCalendar body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        gLog.i(
            TAG,
            "addRepeatDayLocalNotification, " +
                    "Local push ($title) will be start $newCalendar body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        if (mAlarmMgr == null) {
            mAlarmMgr =
                (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.getSystemService(
                    Context.ALARM_SERVICE
                ) as AlarmManager
        }
        val id = if (identifier.isNullOrEmpty()) UUID.randomUUID().toString() else identifier
        val repeatInterval = 24 * 60 * 60 * 1000L
        // A resolved time that is not after now moves one day ahead. If the resolved calendar is
        // 08:00 today and it is 10:00, the trigger becomes 08:00 tomorrow, 86,400,000 ms later.
        val triggerTimeInMillis = if (newCalendar.after(Calendar.getInstance())) {
            newCalendar.timeInMillis
        } else {
            newCalendar.timeInMillis + repeatInterval
        }

        scheduleCalendarAlarm(
            mAlarmMgr, triggerTimeInMillis, REPEAT_DAY_PUSH,
            id, title, body, repeatInterval, newCalendar, pushInfo, 0
        )
        callback.onSuccess(id)

        moduleApiMonitor.onApiExit(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addRepeatDayLocalNotification",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "java.util.Calendar",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
    }

    /**
     *
     * @param calendar: Trigger Calendar
     * @param identifier: push ID, can be used for removing. A random one is used when empty.
     * @param pushInfo: customized input
     */
    override fun addLocalNotification(
        title: String,
        body: String,
        calendar: Calendar,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    ) {
        // Calendar-based one-shot overload. Unlike the seconds overload, its trigger is a
        // wall-clock epoch time taken from the resolved calendar.
        moduleApiMonitor.onApiEnter(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addLocalNotification",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "java.util.Calendar",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
        if (localPushNumberLimit(callback)) {
            moduleApiMonitor.onApiExit(
                "push:impl:DEFAULT",
                "com.bytedance.ttgame.module.push.api.IPushService",
                "com.bytedance.ttgame.module.push.PushService",
                "addLocalNotification",
                arrayOf(
                    "java.lang.String",
                    "java.lang.String",
                    "java.util.Calendar",
                    "java.lang.String",
                    "com.bytedance.ttgame.module.push.api.PushInfo",
                    "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
                ),
                "void"
            )
            return
        }
        val newCalendar = resolveYmdhmsCalendar(calendar)
        trackUtil.i(
            "addLocalNotification",
            "Local push ($title) will be start $newCalendar s body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        gLog.i(
            TAG,
            "Local push ($title) will be start $newCalendar s body: $body identifier: $identifier pushInfo: $pushInfo"
        )
        if (mAlarmMgr == null) {
            mAlarmMgr =
                (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.getSystemService(
                    Context.ALARM_SERVICE
                ) as AlarmManager
        }
        val id = if (identifier.isNullOrEmpty()) UUID.randomUUID().toString() else identifier
        // TIMED_PUSH uses a repeat interval of 0 and, unlike the daily and weekly paths, applies
        // no forward shift when the resolved time has already passed.
        scheduleCalendarAlarm(
            mAlarmMgr, newCalendar.timeInMillis, TIMED_PUSH,
            id, title, body, 0L, newCalendar, pushInfo, 0
        )
        callback.onSuccess(id)

        moduleApiMonitor.onApiExit(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addLocalNotification",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "java.util.Calendar",
                "java.lang.String",
                "com.bytedance.ttgame.module.push.api.PushInfo",
                "com.bytedance.ttgame.module.push.api.ILocalPushCallback"
            ),
            "void"
        )
    }

    /**
     * @param identifier: push ID of the local push to remove.
     */
    override fun removeLocalNotification(identifier: String) {
        moduleApiMonitor.onApiEnter(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "removeLocalNotification",
            arrayOf("java.lang.String"),
            "void"
        )
        if (mAlarmMgr == null) {
            mAlarmMgr = (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.getSystemService(
                Context.ALARM_SERVICE
            ) as AlarmManager
        }
        // The request code is derived from the identifier so the PendingIntent built here can
        // match the one registered when the push was scheduled.
        val requestCode = getRequestCode(identifier)
        // FLAG_NO_CREATE returns an existing matching PendingIntent or null. Matching ignores
        // extras, so the request code plus the AlarmReceiver component decide the match.
        // FLAG_IMMUTABLE is added only from Android M, where the flag exists.
        val pendingIntent: PendingIntent?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(
                (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext,
                requestCode,
                Intent(
                    (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext,
                    AlarmReceiver::class.java
                ),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext,
                requestCode,
                Intent(
                    (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext,
                    AlarmReceiver::class.java
                ),
                PendingIntent.FLAG_NO_CREATE
            )
        }
        // The alarm is cancelled only if a live PendingIntent was found. The stored request is
        // removed either way, so an unknown id only clears the stored request.
        pendingIntent?.let { mAlarmMgr?.cancel(it) }
        removePreferences(identifier)
        gLog.i(TAG, "removeLocalNotification, identifier is $identifier")
        moduleApiMonitor.onApiExit(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "removeLocalNotification",
            arrayOf("java.lang.String"),
            "void"
        )
    }

    /**
     * Remove all push.
     */
    override fun removeAllLocalNotification() {
        moduleApiMonitor.onApiEnter(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "removeAllLocalNotification",
            arrayOf<String>(),
            "void"
        )
        // Each stored key is removed through removeLocalNotification, so every entry gets its own
        // nested monitor enter/exit, alarm cancel and preference removal. A null result skips the
        // loop.
        val localPushPreferences = loadAllRequests()
        localPushPreferences?.let { preferences ->
            preferences.entries.forEach { entry ->
                removeLocalNotification(entry.key)
            }
        }
        gLog.i(TAG, "removeAllLocalNotification")
        moduleApiMonitor.onApiExit(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "removeAllLocalNotification",
            arrayOf<String>(),
            "void"
        )
    }

    /**
     * 跳转至设置页开启推送
     */
    override fun enableNotification(hadOpenPush: Boolean) {
        moduleApiMonitor.onApiEnter(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "enableNotification",
            arrayOf("boolean"),
            "void"
        )
        // Uses the top activity. If there is none, nothing is shown, but the monitor is still
        // entered and exited.
        val lifecycleService = ModuleManager.getService(ILifecycleService::class.java) as ILifecycleService?
        val mActivity = lifecycleService?.topActivity?.get()
        // The UI work is posted to the activity's UI thread, so onApiExit below runs right after
        // posting, not after the dialog, prompt or settings page appears.
        mActivity?.runOnUiThread {

            // Android13+ 判断权限方式
            if (Build.VERSION.SDK_INT >= 33) {
                // On API 33+ the runtime POST_NOTIFICATIONS permission decides everything and
                // hadOpenPush is ignored. When the permission is already granted, nothing happens.
                if (!PermissionUtil.hasPermissions(
                        mActivity,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                    )
                ) {
                    // Both callback overrides only delegate to DefaultPermissionRequest, so the
                    // grant result is not acted on in this class.
                    PermissionMediator.checkPermission(
                        mActivity,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        object : PermissionMediator.DefaultPermissionRequest() {
                            override fun onPermissionRequest(
                                granted: Boolean,
                                permission: String
                            ) {
                                super.onPermissionRequest(granted, permission)
                            }

                            override fun onPermissionRequest(
                                allGranted: Boolean,
                                permissions: Array<String>,
                                grantResults: IntArray
                            ) {
                                super.onPermissionRequest(allGranted, permissions, grantResults)
                            }
                        }
                    )
                }
            } else {
                // Below API 33, hadOpenPush chooses between the in-app alert activity (true) and
                // the system notification settings page (false).
                if (hadOpenPush) {
                    // 打开提示弹窗
                    mActivity.startActivity(
                        Intent(
                            mActivity,
                            NotificationAlertDialogActivity::class.java
                        )
                    )
                } else {
                    openNotificationSettingsPage()
                }
            }
        }

        moduleApiMonitor.onApiExit(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "enableNotification",
            arrayOf("boolean"),
            "void"
        )
    }

    /**
     * 判断消息通知是否开启
     */
    override fun areNotificationEnabled(): Boolean {
        moduleApiMonitor.onApiEnter(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "areNotificationEnabled",
            arrayOf<String>(),
            "boolean"
        )
        // Reads the current notification switch through NotificationManagerCompat on the
        // application context, so it works without any activity being in front.
        val compat = NotificationManagerCompat.from(
            (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext
        )
        val result = compat.areNotificationsEnabled()

        moduleApiMonitor.onApiExit(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "areNotificationEnabled",
            arrayOf<String>(),
            "boolean"
        )

        return result
    }

    override fun addPushCallback(callback: IPushCallback) {
        moduleApiMonitor.onApiEnter(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addPushCallback",
            arrayOf("com.bytedance.ttgame.module.push.api.IPushCallback"),
            "void"
        )
        // Both log lines record the list size before the add, so the first registration logs size
        // 0.
        trackUtil.d(
            "addPushCallback",
            "callback: $callback callback size: ${PushManager.getInstance().pushCallbacks.size}"
        )
        gLog.d(
            TAG,
            "addPushCallback, callback: $callback callback size: ${PushManager.getInstance().pushCallbacks.size}"
        )
        // Appends to the shared PushManager list with no duplicate check here, so adding the same
        // callback twice leaves two entries.
        PushManager.getInstance().pushCallbacks.add(callback)

        moduleApiMonitor.onApiExit(
            "push:impl:DEFAULT",
            "com.bytedance.ttgame.module.push.api.IPushService",
            "com.bytedance.ttgame.module.push.PushService",
            "addPushCallback",
            arrayOf("com.bytedance.ttgame.module.push.api.IPushCallback"),
            "void"
        )
    }

    /**
     * Builds the push config from the SDK config and initializes the push manager.
     */
    fun initOnApplication(context: Context?, sdkConfig: SdkConfig) {
        // Must run before initPush and startPush, since it sets mEnable and builds mPushConfig,
        // which both of them read.
        gLog.header(Log.INFO, TAG, "push start init.")
        // Parses the "push" object of the raw SDK config with Gson; a missing key falls back to
        // "{}", which yields a config whose fields are all unset.
        val config = Gson().fromJson<TTPushConfig>(sdkConfig.rawConfig.optString("push", "{}"), TTPushConfig::class.java)
        // The null-safe read keeps the service disabled when Gson returns null.
        mEnable = config?.enable ?: false
        // The key check runs only for the i18n flavor; otherwise the value is false. It feeds only
        // the two log lines below and nothing else.
        val hasGoogleApi =
            if (isI18nFlavor()) {
                context?.resources?.getString(
                    context.resources.getIdentifier(
                        "google_api_key",
                        "string",
                        context.packageName
                    )
                )?.isNotEmpty()
            } else {
                false
            }

        gLog.i(TAG, "config: $config google: $hasGoogleApi")
        trackUtil.i("push_init", "config: $config google: $hasGoogleApi")
        // Each setting falls back when absent: app name to sdkConfig.appName, and channel id and
        // name to bundled string resources when the config value is null or empty.
        val pushAppName = if (config?.pushAppName == null) sdkConfig.appName else config.pushAppName
        val pushChannelId = if (!TextUtils.isEmpty(config?.pushChannelId)) {
            config?.pushChannelId
        } else {
            context?.resources?.getString(R.string.gsdk_push_channel_id)
        }
        val pushChannelName = if (!TextUtils.isEmpty(config?.pushChannelName)) {
            config?.pushChannelName
        } else {
            context?.resources?.getString(R.string.gsdk_push_channel_name)
        }

        val pushBlackList = if (config?.pushBlackList == null) null else config.pushBlackList
        val overseaHost = if (config?.appOverseaHost == null) null else config.appOverseaHost
        val domesticHost = if (config?.appDomesticHost == null) null else config.appDomesticHost
        // Red badge display defaults to off with a maximum of 0 times when the config omits these
        // fields; the strategy stays null.
        val showRedBadge = config?.redBadgeShow ?: false
        val redBadgeMaxTimes = config?.redMaxShowTimes ?: 0
        val redBadgeShowStrategy = config?.redShowStrategy

        // App id and game id are converted with NumberUtils.getInteger using 0 as the fallback,
        // then the whole configuration is frozen into mPushConfig.
        mPushConfig = PushConfig.Builder(pushAppName)
            .pushAid(NumberUtils.getInteger(sdkConfig.appId, 0))
            .fakeAppId(NumberUtils.getInteger(sdkConfig.gameId, 0))
            .applogChannel(sdkConfig.channel)
            .pushChannelId(pushChannelId)
            .pushChannelName(pushChannelName)
            .awakenBlackList(pushBlackList)
            .appOverseaHost(overseaHost)
            .appDomesticHost(domesticHost)
            .showRedBadge(showRedBadge)
            .showRedTime(redBadgeMaxTimes)
            .setRedBadgeStrategy(redBadgeShowStrategy)
            .build()
        // The !! makes a non-null context a precondition: a null context throws here, after
        // mPushConfig has already been assigned.
        PushManager.getInstance().init(context!!, mPushConfig)
    }

    fun startPush(context: Context?) {
        // Does nothing unless initOnApplication enabled push; when enabled, the context must be
        // non-null because of the !!.
        if (mEnable) {
            PushManager.getInstance().start(context!!)
            gLog.i(TAG, "start push")
        }
    }

    /**
     * Returns quietly if push is disabled or mPushConfig was never built, so calling it before
     * initOnApplication has no effect.
     */
    fun initPush(context: Context?) {
        if (!mEnable) {
            return
        }
        if (!this::mPushConfig.isInitialized) {
            return
        }
        // Settings are applied in every process, but settings fetch, restoring stored pushes and
        // the first-run report happen only in the main process.
        PushManager.getInstance().initSettings(context!!, mPushConfig)
        if (ProcessUtils.isInMainProcess(context)) {
            // fetchSettings runs before restartLocalPush, so the limit is refreshed first;
            // restartLocalPush still bounds its loop by the constant LOCAL_PUSH_LIMIT.
            fetchSettings(context)
            restartLocalPush()
            // FirstRun is read from the "tt_game" cache with default true, so a missing cache
            // service gives null and skips the report. This method only reads the flag and never
            // writes it.
            val cacheService = (ModuleManager.getService((ICacheService::class.java))) as ICacheService?
            val isFirstRun = cacheService?.getBoolean(
                "tt_game",
                "FirstRun", true
            )
            if (isFirstRun == true) {
                val isOpenNotify =
                    NotificationManagerCompat.from(context)
                        .areNotificationsEnabled()
                // The authority report carries "Yes" or "No" for the current notification switch
                // and a fixed times value of 1.
                val extraJson = JSONObject()
                extraJson.put("result", if (isOpenNotify) "Yes" else "No")
                extraJson.put("times", 1)
                (ModuleManager.getService(ICoreInternalService::class.java) as? ICoreInternalService)?.apply {
                    sendLog(
                        "get_pushauthority_result",
                        extraJson
                    )
                }
            }
        }
    }

    fun onActivityPause(activity: Activity) {
        // The red badge lifecycle hook runs only after the push manager has started and when the
        // brand check returns false; otherwise only a debug line is logged.
        if (PushManager.getInstance().isStarted && !PushNotificationHelper.isGoogleOrAndroidBrand()) { // no red badge on pixel phone
            b.inst(activity).onPause()
            gLog.d(TAG, "onActivityPause-RedBadge")
        } else {
            gLog.d(TAG, "onActivityResume-isPixelPhone-Cannot Use it.")
        }
    }

    /**
     * Mirror of onActivityPause: the same two conditions gate the resume call on the red badge
     * adapter.
     */
    fun onActivityResume(activity: Activity) {
        if (PushManager.getInstance().isStarted && !PushNotificationHelper.isGoogleOrAndroidBrand()) { // no red badge on pixel phone
            b.inst(activity).onResume()
            gLog.d(TAG, "onActivityResume-RedBadge")
        } else {
            gLog.d(TAG, "onActivityResume-isPixelPhone-Cannot Use it.")
        }
    }

    /**
     * Fails the callback when the stored local push count has reached the limit.
     */
    private fun localPushNumberLimit(callback: ILocalPushCallback): Boolean {
        // The count comes from the stored requests, so pushes that were removed through
        // removeLocalNotification no longer count.
        val localNum = getStoredPushCount()
        // The limit is inclusive. With mLocalPushLimit = 50, a 50th stored push blocks the next
        // add, while 49 stored pushes still allow one more.
        if (localNum >= mLocalPushLimit) {
            trackUtil.w(
                "localPushNumberLimit",
                (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.resources.getString(
                    R.string.gsdk_local_push_limit_error
                ) + " limit: $mLocalPushLimit localNum: $localNum"
            )
            gLog.w(
                TAG,
                "localPushNumberLimit, " +
                        (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.resources.getString(
                            R.string.gsdk_local_push_limit_error
                        ) + ", limit: $mLocalPushLimit localNum: $localNum"
            )
            // Code -1004 is paired with the limit-error string. Returning true tells the caller to
            // close the monitor and skip scheduling.
            callback.onFail(
                ErrorConverter.convert(
                    -1004,
                    (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.resources.getString(
                        R.string.gsdk_local_push_limit_error
                    )
                )
            )
            return true
        }
        return false
    }

    /**
     * Reads the local push limit and the small icon color from the cached settings.
     */
    private fun fetchSettings(context: Context?) {
        // A null context returns at once and leaves mLocalPushLimit and pushSmallIconColor
        // unchanged.
        if (null == context) return
        try {
            val cacheService = ModuleManager.getService(ICacheService::class.java) as ICacheService?
            var settings: JSONObject? = null
            // Starts from LOCAL_PUSH_LIMIT so that a missing cache service, missing settings
            // object or missing localPushMaxCount key all leave the limit at 50.
            var limit: Int = LOCAL_PUSH_LIMIT

            cacheService?.run {
                settings = optJsonObject(SETTINGS_ID)
            }

            settings?.run {
                limit = optInt("localPushMaxCount", LOCAL_PUSH_LIMIT)
            }
            // Written unconditionally, so a later call without settings resets a previously
            // fetched limit back to 50.
            mLocalPushLimit = limit
            gLog.i(TAG, "fetchSettings, localPushLimit: $mLocalPushLimit")

            // The settings object is looked up a second time for the icon color. When it is
            // absent, pushSmallIconColor becomes null, overwriting any earlier value.
            val cacheService1 = ModuleManager.getService(ICacheService::class.java) as ICacheService?
            settings = null
            cacheService1?.run {
                settings = optJsonObject(SETTINGS_ID)
            }

            pushSmallIconColor = settings?.optString("pushSmallIconColor")
            gLog.i(TAG, "fetchSettings, pushSmallIconColor: $pushSmallIconColor")

        } catch (ex: Throwable) {
            // Any Throwable from the cache or JSON reads is only logged. A failure partway through
            // can leave the limit updated and the color untouched.
            trackUtil.w("fetchSettings", ex.localizedMessage)
            gLog.w(TAG, "fetchSettings, ${ex.localizedMessage}")
        }
    }

    /**
     * Re-arms every stored request: it cancels the old alarm by its stored request code, then
     * registers a fresh broadcast under a new random request code.
     */
    private fun restartLocalPush() {
        if (mAlarmMgr == null) {
            mAlarmMgr = (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext.getSystemService(
                Context.ALARM_SERVICE
            ) as AlarmManager
        }
        // loadAllRequests is called separately for the count, the iteration and the log text, so
        // each call reads the stored requests anew.
        gLog.d(TAG, "localPushCount: ${loadAllRequests()?.size ?: 0}")
        loadAllRequests()?.run {
            trackUtil.i("restartLocalPush", toString())
            gLog.i(TAG, "restartLocalPush, $this")
            // The filter keeps entries whose index is at most LOCAL_PUSH_LIMIT, that is indices 0
            // through 50, or up to 51 entries. It uses the constant, not the fetched
            // mLocalPushLimit.
            val filterList = toList().filterIndexed { index, pair ->
                index <= LOCAL_PUSH_LIMIT
            }

            filterList.forEach { pair ->
                val pushParams = loadRequest(pair.first)
                // A key whose request cannot be loaded is skipped. A missing or non-Int stored
                // request code falls back to 0 when the old PendingIntent is looked up.
                pushParams?.run {
                    val pendingIntent: PendingIntent?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pendingIntent =
                            PendingIntent.getBroadcast(
                                (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext,
                                this[KEY_REQUEST_CODE] as? Int ?: 0,
                                Intent(
                                    (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext,
                                    AlarmReceiver::class.java
                                ),
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
                            )
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(
                            (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext,
                            this[KEY_REQUEST_CODE] as? Int ?: 0,
                            Intent(
                                (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext,
                                AlarmReceiver::class.java
                            ),
                            PendingIntent.FLAG_NO_CREATE
                        )
                    }
                    // Same FLAG_NO_CREATE lookup as removeLocalNotification; a null result means
                    // no old alarm is registered under that code, so nothing is cancelled.
                    pendingIntent?.run {
                        mAlarmMgr?.cancel(this)
                        gLog.v(TAG, "restartLocalPush, cancel pendingIntent")
                    }

                    // The new intent carries only the id and the stored trigger time as extras; a
                    // missing or non-Long trigger time becomes 0.
                    val intent = Intent(
                        (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext,
                        AlarmReceiver::class.java
                    )
                    intent.putExtra(KEY_ID, pair.first)
                    intent.putExtra(KEY_TRIGGER_AT_MILLIS, this[KEY_TRIGGER_AT_MILLIS] as? Long ?: 0L)
                    // The random request code from 0 until Int.MAX_VALUE keeps each re-armed
                    // PendingIntent distinct. This method does not write the new code back into
                    // the stored request.
                    val newRequestCode = Random.nextInt(Int.MAX_VALUE)
                    val newPendingIntent: PendingIntent
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        newPendingIntent = PendingIntent.getBroadcast(
                            (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext,
                            newRequestCode,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    } else {
                        newPendingIntent = PendingIntent.getBroadcast(
                            (ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService).appContext,
                            newRequestCode,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }

                    try {
                        // The alarm is set for the current elapsed time, so it is due immediately;
                        // the original trigger time travels only in the KEY_TRIGGER_AT_MILLIS
                        // extra.
                        mAlarmMgr?.set(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime(), newPendingIntent
                        )
                    } catch (ex: Throwable) {
                        // A failure to set one alarm is logged and the loop moves on to the next
                        // stored request.
                        trackUtil.i("restartLocalPush", ex.message)
                        gLog.i(TAG, "restartLocalPush, ${ex.message}")
                    }
                }
            }
        }
    }

    /**
     * open notifition setting page
     */
    private fun openNotificationSettingsPage() {
        // Uses the main activity rather than the top activity that enableNotification checks. If
        // it is null, every startActivity call becomes a no-op.
        val lifecycleService = ModuleManager.getService(ILifecycleService::class.java) as ILifecycleService?
        val activity = lifecycleService?.mainActivity?.get()
        try {
            // Tries the app notification settings screen first. From Android O it passes the
            // package via EXTRA_APP_PACKAGE; on older versions it passes "app_package" and
            // "app_uid" extras.
            val intent = Intent();
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity?.packageName)
                intent.putExtra(Notification.EXTRA_CHANNEL_ID, activity?.applicationInfo?.uid)
            } else {
                intent.putExtra("app_package", activity?.packageName)
                intent.putExtra("app_uid", activity?.applicationInfo?.uid)
            }
            activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the first launch throws, the fallback opens the app details screen built from a
            // package URI, with FLAG_ACTIVITY_NEW_TASK set.
            val intent = Intent();
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
            intent.data = Uri.fromParts("package", activity?.packageName, null);
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity?.startActivity(intent)
        }
    }
}
