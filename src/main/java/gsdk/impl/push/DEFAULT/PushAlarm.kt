/*
 * Schedules local push notifications with AlarmManager and keeps each one's details in the
 * "tt_game_push" shared preferences, keyed by notification id. Both scheduling functions get their
 * PendingIntent from createAlarmIntent. That function saves the full request map first and only
 * then builds an intent for AlarmReceiver carrying just the id and request code, so the receiver
 * has to read everything else back from preferences. The calendar helpers copy selected fields of
 * a template Calendar onto the current time to get a concrete trigger time. The remaining helpers
 * read, count and remove the saved entries.
 */
package gsdk.impl.push.DEFAULT

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.module.push.AlarmReceiver
import com.bytedance.ttgame.module.push.PushService
import com.bytedance.ttgame.module.push.api.PushInfo
import java.io.Serializable
import java.util.Calendar
import kotlin.random.Random

/**
 * Wall-clock variant: triggerAtMillis is epoch time (RTC_WAKEUP), and the template calendar is
 * saved with the request. If alarmManager is null, the safe call skips the whole call, including
 * createAlarmIntent, so nothing is saved either.
 */
fun scheduleCalendarAlarm(alarmManager: AlarmManager?, triggerAtMillis: Long, hour: Int, id: String, title: String, text: String, timeInterval: Long, calendar: Calendar?, info: PushInfo?, requestCode: Int) {
    // From API 23, setAndAllowWhileIdle lets the alarm fire during Doze; older versions fall back
    // to plain set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        alarmManager?.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, createAlarmIntent(hour, id, title, text, timeInterval, calendar, info, triggerAtMillis, requestCode))
    } else {
        alarmManager?.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, createAlarmIntent(hour, id, title, text, timeInterval, calendar, info, triggerAtMillis, requestCode))
    }
}

/**
 * Interval variant: triggerAtMillis is on the time-since-boot clock (ELAPSED_REALTIME_WAKEUP), and
 * null is saved as the calendar. As above, a null alarmManager skips scheduling and saving.
 */
fun scheduleAlarm(alarmManager: AlarmManager?, triggerAtMillis: Long, hour: Int, id: String, title: String, text: String, timeInterval: Long, info: PushInfo?, requestCode: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        alarmManager?.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, createAlarmIntent(hour, id, title, text, timeInterval, null, info, triggerAtMillis, requestCode))
    } else {
        alarmManager?.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, createAlarmIntent(hour, id, title, text, timeInterval, null, info, triggerAtMillis, requestCode))
    }
}

/**
 * Keeps today's date and replaces only hour, minute and second, with milliseconds taken from the
 * current clock. The result is not moved forward, so it can be earlier than now.
 */
fun getRealCalendarByHMS(calendar: Calendar) : Calendar {
    val realCal = Calendar.getInstance()
    realCal.timeInMillis = System.currentTimeMillis()

    realCal.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
    realCal.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
    realCal.set(Calendar.SECOND, calendar.get(Calendar.SECOND))

    PushService.getGLogService().w("gsdk_push_service", "getRealCalendarByHMS: ${realCal.time}")
    return realCal
}

/**
 * Copies the full date and time from the template; only the milliseconds come from the current
 * clock.
 */
fun resolveYmdhmsCalendar(calendar: Calendar) : Calendar {
    val realCal = Calendar.getInstance()
    realCal.timeInMillis = System.currentTimeMillis()

    realCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
    realCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
    realCal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
    realCal.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
    realCal.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
    realCal.set(Calendar.SECOND, calendar.get(Calendar.SECOND))

    PushService.getGLogService().w("gsdk_push_service", "getRealCalendarByYMDHMS: ${realCal.time}")
    return realCal
}

/**
 * DAY_OF_WEEK is resolved inside the current week, whose first day depends on the default locale.
 */
fun getRealCalendarByDHMS(calendar: Calendar) : Calendar {
    val realCal = Calendar.getInstance()
    realCal.timeInMillis = System.currentTimeMillis()

    realCal.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK))
    realCal.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
    realCal.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
    realCal.set(Calendar.SECOND, calendar.get(Calendar.SECOND))

    PushService.getGLogService().w("gsdk_push_service", "getRealCalendarByDHMS: ${realCal.time}")
    return realCal
}

/**
 * Monthly schedule by day of month. Example: now is 15 March 10:00 and the template day is 10, so
 * 10 March is already past and the result becomes 10 April.
 */
fun resolveMdhmsCalendar(calendar: Calendar) : Calendar {
    val realCal = Calendar.getInstance()
    realCal.timeInMillis = System.currentTimeMillis()

    realCal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
    realCal.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
    realCal.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
    realCal.set(Calendar.SECOND, calendar.get(Calendar.SECOND))
    // Compared against a fresh Calendar, so a time exactly equal to now is also pushed one month
    // ahead.
    if(!realCal.after(Calendar.getInstance())){
        realCal.add(Calendar.MONTH, 1)
    }

    // Setting a day the month lacks rolls over, so retry until the day sticks
    while (realCal.get(Calendar.DAY_OF_MONTH) != calendar.get(Calendar.DAY_OF_MONTH)){
        // Example: template day 31 while realCal is in April. The lenient calendar turns 31 April
        // into 1 May, the check fails, and the next set yields 31 May.
        realCal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
    }

    PushService.getGLogService().w("gsdk_push_service", "getRealCalendarByMDHMS: ${realCal.time}")
    return realCal
}

/**
 * Monthly schedule by week of month and weekday. WEEK_OF_MONTH numbering depends on the locale's
 * first day of week, so the same template can land on different dates in different locales.
 */
fun resolveMwdhmsCalendar(calendar: Calendar) : Calendar {
    val realCal = Calendar.getInstance()
    realCal.timeInMillis = System.currentTimeMillis()

    realCal.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH))
    realCal.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK))
    realCal.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY))
    realCal.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
    realCal.set(Calendar.SECOND, calendar.get(Calendar.SECOND))
    if(!realCal.after(Calendar.getInstance())){
        realCal.add(Calendar.MONTH, 1)
    }

    // The week/day did not stick in this month: find a month that contains it
    if (realCal.get(Calendar.WEEK_OF_MONTH) != calendar.get(Calendar.WEEK_OF_MONTH) || realCal.get(Calendar.DAY_OF_WEEK) != calendar.get(Calendar.DAY_OF_WEEK)){
        // Picks a fallback month by target week. For 5 and 6 it steps month by month and checks
        // each month's last day; for 1 it looks for a month whose first day is no later in the
        // week than the target weekday; any other week just uses next month.
        val mCal = when (calendar.get(Calendar.WEEK_OF_MONTH)) {
            5 -> {
                Calendar.getInstance().apply {
                    timeInMillis = System.currentTimeMillis()
                    do {
                        // Setting the actual maximum after add means the day clamping done by add
                        // does not matter; only the last day's week and weekday are tested.
                        add(Calendar.MONTH, 1)
                        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
                    } while (get(Calendar.WEEK_OF_MONTH) < 5 || (get(Calendar.WEEK_OF_MONTH) == 5 && get(Calendar.DAY_OF_WEEK) < calendar.get(Calendar.DAY_OF_WEEK)))
                }
            }
            // Week 6 only exists in months whose last day falls in a sixth calendar week, so the
            // loop needs exactly 6 there.
            6 -> {
                Calendar.getInstance().apply {
                    timeInMillis = System.currentTimeMillis()
                    do {
                        add(Calendar.MONTH, 1)
                        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
                    } while (get(Calendar.WEEK_OF_MONTH) != 6 || get(Calendar.DAY_OF_WEEK) < calendar.get(Calendar.DAY_OF_WEEK))
                }
            }
            1 -> {
                Calendar.getInstance().apply {
                    timeInMillis = System.currentTimeMillis()
                    add(Calendar.MONTH, 1)
                    set(Calendar.DAY_OF_MONTH, 1)
                    // Day 1 survives each add(MONTH, 1). Example: target Monday (2) and the month
                    // starts on Wednesday (4), so that month is skipped.
                    while (get(Calendar.DAY_OF_WEEK) > calendar.get(Calendar.DAY_OF_WEEK)){
                        add(Calendar.MONTH, 1)
                    }
                }
            }
            else -> {
                Calendar.getInstance().apply {
                    timeInMillis = System.currentTimeMillis()
                    add(Calendar.MONTH, 1)
                }
            }
        }

        // Only year and month come from mCal. The hour, minute and second already set on realCal
        // are kept, and week and weekday are applied again inside the new month.
        realCal.set(Calendar.YEAR, mCal.get(Calendar.YEAR))
        realCal.set(Calendar.MONTH, mCal.get(Calendar.MONTH))
        realCal.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH))
        realCal.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK))
    }

    PushService.getGLogService().w("gsdk_push_service", "getRealCalendarByMWDHMS: ${realCal.time}")
    return realCal
}

/**
 * Counts every key in the preferences file, not only alarms, and returns 0 when the map is null.
 */
fun getStoredPushCount(): Int {
    val all = loadAllRequests()

    return all?.size ?: 0
}

/**
 * Returns 0 when no entry or no Int code exists; createAlarmIntent reads 0 as "pick a new random
 * code".
 */
fun getRequestCode(id: String): Int {
    val data = loadRequest(id)
    return (data?.get("request_code") as? Int) ?: 0
}

/**
 * Asks SpUtil to drop key id from the tt_game_push preferences. The app context comes from the
 * core service, which must already be registered or the !! throws.
 */
fun removePreferences(id: String) {
    SpUtil.removeSharedPreferences("tt_game_push", id, ModuleManager.getService(ICoreInternalService::class.java)!!.appContext)
}

fun createAlarmIntent(hour: Int, id: String, title: String, text: String, timeInterval: Long, calendar: Calendar?, info: PushInfo?, triggerAtMillis: Long, requestCode: Int): PendingIntent {
    // Reusing a stored non-zero code makes PendingIntent.getBroadcast match the earlier intent, so
    // FLAG_UPDATE_CURRENT replaces it instead of adding a second alarm.
    val request = if (requestCode == 0) Random.nextInt(Int.MAX_VALUE) else requestCode
    val url = info?.openUrl ?: ""
    // A null info stores empty strings for both url and extra.
    val extra = info?.ext ?: ""
    // The map is saved before the intent exists. "type" holds the hour argument, and the chosen
    // request code is stored so it can be reused later.
    saveRequest(id, mapOf("type" to hour, "request_code" to request, "title" to title, "text" to text, "time_interval" to timeInterval, "calendar" to calendar, "open_url" to url, "extra_str" to extra, "trigger_at_millis" to triggerAtMillis))

    // Only id and request code travel in the intent; AlarmReceiver must look up the rest under id.
    val intent = Intent(ModuleManager.getService(ICoreInternalService::class.java)!!.appContext, AlarmReceiver::class.java)
    intent.putExtra("id", id)
    intent.putExtra("request_code", request)

    var pendingIntent: PendingIntent? = null
    // FLAG_IMMUTABLE exists from API 23, and Android 12 and later reject PendingIntents that carry
    // no mutability flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        pendingIntent = PendingIntent.getBroadcast(ModuleManager.getService(ICoreInternalService::class.java)!!.appContext, request, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    } else {
        pendingIntent = PendingIntent.getBroadcast(ModuleManager.getService(ICoreInternalService::class.java)!!.appContext, request, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    return pendingIntent!!
}

/**
 * Values may be null, as with calendar for interval alarms. The whole map is logged at debug level
 * through both loggers before SpUtil stores it.
 */
fun saveRequest(id: String, map: Map<String, Serializable?>) {
    PushService.getLogger().d("setSharedPreferenceMap", "map: $map")
    PushService.getGLogService().d("gsdk_push_service", "setSharedPreferenceMap, map: $map")
    SpUtil.setSharedPreferenceMap("tt_game_push", ModuleManager.getService(ICoreInternalService::class.java)!!.appContext, id, map)
}

fun loadRequest(id: String): Map<String, Serializable>? {
    return SpUtil.getSharedPreferenceMap("tt_game_push", ModuleManager.getService(ICoreInternalService::class.java)!!.appContext, id)
}

/**
 * Returns every entry in the file through the Android SharedPreferences API, or null if that
 * yields null.
 */
fun loadAllRequests(): Map<String, *>? {
    return ModuleManager.getService(ICoreInternalService::class.java)!!.appContext.getSharedPreferences("tt_game_push", Context.MODE_PRIVATE).all
}
