package com.bytedance.ttgame.module.push

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.bytedance.ttgame.module.push.api.PushInfo
import gsdk.impl.push.DEFAULT.PushNotificationHelper
import gsdk.impl.push.DEFAULT.loadRequest
import gsdk.impl.push.DEFAULT.removePreferences
import gsdk.impl.push.DEFAULT.resolveMdhmsCalendar
import gsdk.impl.push.DEFAULT.resolveMwdhmsCalendar
import gsdk.impl.push.DEFAULT.scheduleAlarm
import gsdk.impl.push.DEFAULT.scheduleCalendarAlarm
import org.json.JSONObject
import java.util.Calendar

/**
 * A local push is due: shows its notification from the stored request, then arms the next time
 * for a repeating push or drops the request of a one-time push.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getStringExtra(PushService.KEY_ID) ?: return
        val request = loadRequest(id) ?: return
        val type = request[PushService.KEY_TYPE] as? Int ?: return
        val title = request[PushService.KEY_TITLE] as? String ?: ""
        val text = request[PushService.KEY_BODY] as? String ?: ""
        val openUrl = request[PushService.KEY_OPEN_URL] as? String ?: ""
        val extra = request[PushService.KEY_EXTRA_STR] as? String ?: ""
        val requestCode = request[PushService.KEY_REQUEST_CODE] as? Int ?: 0
        PushService.getLogger().i(PushService.TAG, "AlarmReceiver, local push due: $id type: $type")

        val payload = JSONObject()
            .put("id", requestCode.toLong())
            .put("title", title)
            .put("text", text)
            .put("open_url", openUrl)
            .put("extra_str", extra)
        PushNotificationHelper.configAndShowNotification(context, payload.toString(), 0, extra)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val interval = request[PushService.KEY_TIME_INTERVAL] as? Long ?: 0L
        val triggerAtMillis = request[PushService.KEY_TRIGGER_AT_MILLIS] as? Long ?: 0L
        val calendar = request[PushService.KEY_CALENDAR] as? Calendar
        val info = PushInfo(openUrl, extra)
        when (type) {
            PushService.REPEAT_COUNT_DOWN_PUSH -> scheduleAlarm(
                alarmManager, SystemClock.elapsedRealtime() + interval, type, id, title, text, interval, info, requestCode
            )
            PushService.REPEAT_DAY_PUSH, PushService.REPEAT_WEEK_PUSH -> scheduleCalendarAlarm(
                alarmManager, triggerAtMillis + interval, type, id, title, text, interval, calendar, info, requestCode
            )
            PushService.REPEAT_MONTH_BY_DAY_PUSH, PushService.REPEAT_MONTH_BY_WEEK_PUSH -> {
                if (calendar == null) {
                    removePreferences(id)
                    return
                }
                val next = if (type == PushService.REPEAT_MONTH_BY_DAY_PUSH) resolveMdhmsCalendar(calendar) else resolveMwdhmsCalendar(calendar)
                scheduleCalendarAlarm(alarmManager, next.timeInMillis, type, id, title, text, interval, next, info, requestCode)
            }
            else -> removePreferences(id)
        }
    }
}
