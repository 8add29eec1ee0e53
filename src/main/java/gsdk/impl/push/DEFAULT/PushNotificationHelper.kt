/*
 * Turns push message JSON into Android notifications and starts the push service.
 * configAndShowNotification parses the message and makes sure a notification channel exists. It
 * then builds either a full-image notification or a big-text one. When an image url is present,
 * showing is deferred to a Glide download started on the main looper, and both its success and
 * failure callbacks end in showNotification. showNotification builds the tap intent through
 * createIntentByPushParams and either launches it directly when pass_through is 0 or attaches it
 * as a PendingIntent and posts. tryConfigPush starts the push service with analytics SSIDs, then
 * asynchronously registers for experiment-driven settings that are fed back into the push service.
 */
package gsdk.impl.push.DEFAULT

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.common.utility.StringUtils
import com.bytedance.push.PushMessage
import com.bytedance.push.PushSdk
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.push.IntransitActivity
import com.bytedance.ttgame.module.push.PushService
import com.bytedance.ttgame.module.push.R
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.TeaAgent
import java.io.File
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps no mutable state of its own; channel config and icon color are read from PushManager and
 * PushService on each call.
 */
object PushNotificationHelper {

    // --- Notification channel constants ---
    private const val PRIMARY_ANDROID_SDK_INT = 26

    // --- Notification flag constants ---
    private const val CHANNEL_IMPORTANCE_FLAGS = 3
    /**
     * Priority handed to setPriority in buildNotification, only for alert types below 2 on API 21
     * and above.
     */
    private const val SOUND_PRIORITY_LEVEL = 1

    /**
     * Hands the settings fetch to an executor from the main internal service so the caller does
     * not wait; if that service or executor is null, the null-checked chain skips the fetch
     * without any log.
     */
    private fun scheduleAliveSettingsFetch(context: Context) {
        val components = ModuleManager.getService(IMainInternalService::class.java)
        val gameThreadExecutor = components?.getExecutor(0)
        gameThreadExecutor?.execute { fetchAliveSettings(context) }
    }

    private fun fetchAliveSettings(context: Context) {
        // Without the experiment service there is nothing to fetch, so the method returns before
        // logging anything.
        val abTestService = ModuleManager.getService(IABTestService::class.java) ?: return
        PushService.getPushReporter().d("fetchAliveSettings", "start fetch alive settings")
        PushService.getModuleLogger().d("gsdk_push_service", "event: fetchAliveSettings, msg: start fetch alive settings")
        // The same key is read back in applyAliveSettings, and it is registered before the
        // listener is attached.
        abTestService.registerExperiment("sdk_key_PushSDK", "", "", "")
        // The listener captures the service and context, and each time the experiment service
        // invokes it the current value is applied again.
        abTestService.registerListener { applyAliveSettings(abTestService, context) }
    }

    /**
     * Starting the push service and scheduling the settings fetch share one try block, so an
     * exception from start is printed and also skips the fetch.
     */
    @JvmStatic
    fun tryConfigPush(context: Context) {
        try {
            // LinkedHashMap keeps the order in which TeaAgent fills the SSIDs, so the logged map
            // and the map passed to start read the same.
            val ssids: MutableMap<String, String> = LinkedHashMap()
            TeaAgent.getSSIDs(ssids)
            PushService.getPushReporter().d("tryConfigPush", "ssids:$ssids")
            PushService.getModuleLogger().d("gsdk_push_service", "event: tryConfigPush, msg: ssids:$ssids")
            PushSdk.getPushService().start(ssids, false)
            scheduleAliveSettingsFetch(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Downloads the image to a file and, if the file exists, decodes it into the large icon before
     * showing. The builder is the one from buildNotification, so a failed download still posts it
     * with the status-icon bitmap set there.
     */
    private fun loadIconThenShow(
        context: Context,
        icon: String,
        builder: NotificationCompat.Builder?,
        i: Int,
        url: String?,
        messageFrom: Int,
        extra: String?,
        passThrough: Int,
        manager: NotificationManager
    ) {
        // Placeholder and error both resolve to the status drawable, falling back to the bundled
        // icon when the app package defines none.
        val requestOptions = RequestOptions()
            .placeholder(resolveIconId(context, "ttgame_gpush_status"))
            .error(resolveIconId(context, "ttgame_gpush_status"))
        // downloadOnly yields a cached File, not a decoded bitmap; onResourceReady forwards to
        // onFileReady, so success and onLoadFailed each end in one showNotification call.
        Glide.with(context).load(icon).apply(requestOptions).downloadOnly(object : SimpleTarget<File>() {
            fun onFileReady(resource: File, transition: Transition<in File>?) {
                // If decodeFile returns null for undecodable data, the earlier status-icon bitmap
                // is replaced by null.
                if (resource.exists()) {
                    builder?.setLargeIcon(BitmapFactory.decodeFile(resource.absolutePath))
                }
                showNotification(builder, context, i, url, messageFrom, extra, passThrough, manager)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                showNotification(builder, context, i, url, messageFrom, extra, passThrough, manager)
            }

            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                onFileReady(resource, transition)
            }
        })
    }

    /**
     * Same download flow as loadIconThenShow, but a downloaded file becomes the bitmap of a
     * notification_img_full RemoteViews; on failure the notification is posted with only the title
     * and text set in buildAndPostImageNotification.
     */
    private fun loadImageFullThenShow(
        context: Context,
        imageUrl: String,
        builder: NotificationCompat.Builder,
        i: Int,
        url: String?,
        messageFrom: Int,
        extra: String?,
        passThrough: Int,
        manager: NotificationManager
    ) {
        val requestOptions = RequestOptions()
            .placeholder(resolveIconId(context, "ttgame_gpush_status"))
            .error(resolveIconId(context, "ttgame_gpush_status"))
        Glide.with(context).load(imageUrl).apply(requestOptions).downloadOnly(object : SimpleTarget<File>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                showNotification(builder, context, i, url, messageFrom, extra, passThrough, manager)
            }

            fun onFileReady(resource: File, transition: Transition<in File>?) {
                if (resource.exists()) {
                    val remoteViews = RemoteViews(context.packageName, R.layout.notification_img_full)
                    remoteViews.setImageViewBitmap(R.id.iv_img_full, BitmapFactory.decodeFile(resource.absolutePath))
                    // Setting both views shows the image whether the notification is collapsed or
                    // expanded; a missing file sets neither and the plain builder is posted.
                    builder.setCustomContentView(remoteViews)
                    builder.setCustomBigContentView(remoteViews)
                }
                showNotification(builder, context, i, url, messageFrom, extra, passThrough, manager)
            }

            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                onFileReady(resource, transition)
            }
        })
    }

    /**
     * Final step of every display path. The notification is posted under tag app_notify with msgId
     * as its id, so a later message with the same id replaces the earlier one.
     */
    private fun showNotification(
        builder: NotificationCompat.Builder?,
        context: Context,
        msgId: Int,
        openUrl: String?,
        messageFrom: Int,
        extra: String?,
        passThrough: Int,
        manager: NotificationManager
    ) {
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; the color is set before
        // build() so it is part of the built notification.
        if (PushService.pushSmallIconColor.isNullOrEmpty().not()) {
            builder?.setColor(Color.parseColor(PushService.pushSmallIconColor))
            PushService.getModuleLogger().i("gsdk_push_service", "pushSmallIconColor is ${PushService.pushSmallIconColor}")
        }
        // build() runs before the intent is resolved; if intent creation throws, the built
        // notification is dropped and nothing is posted.
        val build = builder?.build()
        val longMsgId = msgId.toLong()
        try {
            val intent = createIntentByPushParams(context, longMsgId, openUrl, messageFrom, extra)

            // With pass_through 0 the target activity opens at once and no notification is posted;
            // any other value, or a failed start, falls through to posting.
            if (tryStartActivity(passThrough, context, intent)) return

            // msgId doubles as the request code, so different ids keep separate PendingIntents
            // while FLAG_UPDATE_CURRENT refreshes the extras for a repeated id. FLAG_IMMUTABLE is
            // only used from API 23, older releases get the update flag alone.
            build!!.contentIntent = if (Build.VERSION.SDK_INT >= 23) {
                PendingIntent.getActivity(
                    context,
                    msgId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    context,
                    msgId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        } catch (e: Exception) {
            PushService.getModuleLogger().w("gsdk_push_service", "showNotification -> error: can not get launch intent: $e")
            return
        }

        try {
            // The status event is sent before notify, so it is recorded even when notify throws.
            PushService.getPushReporter().monitorEvent("gsdk_push_status", 2)
            manager.notify("app_notify", msgId, build)
            // The show event is logged with the long form of msgId and -1 as the extra value, only
            // after notify returned normally.
            logApnEvent(context, "news_notify_show", longMsgId, -1L)
        } catch (e: Exception) {
            PushService.getModuleLogger().w("gsdk_push_service", "showNotification -> error: notify exception: $e")
        }
    }

    /**
     * Reads the value registered in fetchAliveSettings and, when it is a non-empty JSON object
     * string, passes it to the push service's updateSettings. A null or empty value changes
     * nothing, and malformed JSON is logged as a warning.
     */
    private fun applyAliveSettings(
        abTestService: IABTestService,
        context: Context
    ) {
        val aliveSettings = abTestService.getExperimentValue("sdk_key_PushSDK")
        PushService.getPushReporter().d("fetchAliveSettings", "fetched settings:$aliveSettings")
        PushService.getModuleLogger().d("gsdk_push_service", "fetchAliveSettings, fetched settings:$aliveSettings")
        if (!aliveSettings.isNullOrEmpty()) {
            try {
                val settingsJson = JSONObject(aliveSettings)
                PushSdk.getPushService().updateSettings(context, settingsJson)
            } catch (e: JSONException) {
                PushService.getPushReporter().w("fetchAliveSettings", "update settings error:$e", null)
                PushService.getModuleLogger().w("gsdk_push_service", "fetchAliveSettings, update settings error:$e")
            }
        }
    }

    /**
     * Builds the explicit intent to IntransitActivity that carries the push data; showNotification
     * either starts it or wraps it in a PendingIntent. pushMessage defaults to null and is
     * attached only when given.
     */
    @JvmStatic
    fun createIntentByPushParams(
        context: Context?,
        msgId: Long?,
        openUrl: String?,
        messageFrom: Int,
        extra: String?,
        pushMessage: PushMessage? = null
    ): Intent {
        PushService.getModuleLogger()
            .d("gsdk_push_service", "createIntentByPushParams -> create intent: $openUrl  $extra")
        val intent =
            Intent(context, IntransitActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a non-activity
        // context, as tryStartActivity may do.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("push_url", openUrl)
        intent.putExtra("from_notification", true)
        // msg_from is always 1 here; the caller's value goes under message_from.
        intent.putExtra("msg_from", 1)
        intent.putExtra("msg_id", msgId)
        intent.putExtra("message_from", messageFrom)
        // A null or empty extra adds no message_extra key, so receivers find it absent rather than
        // empty.
        if (!StringUtils.isEmpty(extra)) {
            intent.putExtra("message_extra", extra)
        }
        if (pushMessage != null) intent.putExtra("message_data", pushMessage)
        return intent
    }

    /**
     * Opens the app's notification settings from the main activity held by the lifecycle service,
     * and opens the app-details screen instead if that start throws. With no main activity, both
     * startActivity calls are skipped by the null check and nothing opens.
     */
    @JvmStatic
    fun openNotificationSettings() {
        val lifeCycleService =
            ModuleManager.getService(ILifecycleService::class.java)
        val mainActivity = lifeCycleService?.getMainActivity()
        val activity = mainActivity?.get()
        try {
            val localIntent = Intent()
            localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            // API 26 and above read the package from the platform's app-package extra; older
            // releases get the app_package and app_uid extras instead.
            if (Build.VERSION.SDK_INT >= PRIMARY_ANDROID_SDK_INT) {
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", activity?.packageName)
                localIntent.putExtra("android.intent.extra.CHANNEL_ID", activity?.applicationInfo?.uid)
            } else {
                localIntent.putExtra("app_package", activity?.packageName)
                localIntent.putExtra("app_uid", activity?.applicationInfo?.uid)
            }
            activity?.startActivity(localIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback identifies the app by a package uri built from its package name, for
            // example package:com.example.game.
            val localIntent = Intent()
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package", activity?.packageName, null)
            localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity?.startActivity(localIntent)
        }
    }

    /**
     * Shows a full-image notification when the `notificationType` in `extra_str` is `"imgFull"` and
     * an image url is present, otherwise a big-text notification. When the image url is non-empty
     * the final show is deferred via Glide to allow the image to load first; an empty image url
     * never triggers a Glide request.
     */
    @JvmStatic
    fun configAndShowNotification(context: Context?, s: String?, messageFrom: Int, extra: String?) {
        // Null or empty payloads are ignored before any system service is touched.
        if (StringUtils.isEmpty(s)) {
            return
        }
        val notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        PushService.getModuleLogger()
            .d("gsdk_push_service", "configAndShowNotification -> message received, msg is: $s")

        // A malformed payload makes JSONObject throw JSONException, which is not caught in this
        // method and reaches the caller.
        val j = JSONObject(s!!)
        // With a null fallback, a missing open_url stays null instead of becoming an empty string.
        val openUrl = j.optString("open_url", null)
        // pass_through defaults to 1, which posts a notification; only an explicit 0 makes
        // showNotification launch the activity directly.
        val passThrough = j.optInt("pass_through", 1)

        val newsText = j.optString("text")
        val newsTitle = j.optString("title")
        // Notification image from push JSON; empty string when absent
        val imageUrl = j.optString("image_url")
        // Long.hashCode xors the upper and lower 32 bits: id 42 stays 42, while 4294967297 becomes
        // 0, so those two ids would share one notification slot.
        val msgId = j.optLong("id", 0).hashCode()

        // "alert_type" defaults to 0 when absent
        val alertType = j.optInt("alert_type", 0)

        // Parse "extra_str" (optional); may be empty
        val extraStr = j.optString("extra_str")

        // A non-empty channel id from PushManager's config wins; a null config or empty id falls
        // back to the gsdk_push_channel_id resource. The name below follows the same rule.
        val channelId =
            if (PushManager.getInstance().pushConfig?.channelId.isNullOrEmpty()) {
                context?.resources?.getString(R.string.gsdk_push_channel_id)
            } else {
                PushManager.getInstance().pushConfig?.channelId
            }
        val channelName =
            if (PushManager.getInstance().pushConfig?.channelName.isNullOrEmpty()) {
                context?.resources?.getString(R.string.gsdk_push_channel_name)
            } else {
                PushManager.getInstance().pushConfig?.channelName
            }
        // Below API 26 the check always passes; on newer releases an empty id or name drops the
        // message with a warning.
        if (!ensureNotificationChannel(
                context,
                channelId,
                channelName
            )
        ) {
            PushService.getModuleLogger()
                .w("gsdk_push_service", "configAndShowNotification -> channel failed: channelid:$channelId channelname: $channelName")
            return
        }

        // A non-empty extra_str must be a JSON object; an empty one yields an empty object, so
        // notificationType reads as an empty string.
        val extra = if (extraStr.isNullOrEmpty()) JSONObject() else JSONObject(extraStr)
        val notificationType = extra.optString("notificationType")
        // Both conditions are needed: imgFull with no image url falls through to the big-text
        // path.
        if (notificationType == "imgFull" && imageUrl.isNotEmpty()) {
            buildAndPostImageNotification(
                context,
                channelId ?: "",
                imageUrl,
                newsTitle,
                j,
                newsText,
                msgId,
                openUrl,
                messageFrom,
                extraStr,
                passThrough,
                notificationManager
            )
            return
        }

        // Otherwise build a regular big-text notification
        val builder = buildNotification(
            context,
            channelId ?: "",
            newsTitle,
            j,
            newsText,
            alertType
        )
        // Here the image url only supplies the large icon, and the notification appears once Glide
        // reports back.
        if (imageUrl.isNotEmpty()) {
            PushService.getModuleLogger().d("gsdk_push_service", "configAndShowNotification -> start glide url: $imageUrl")

            postLoadIcon(
                context,
                imageUrl,
                builder,
                msgId,
                openUrl,
                messageFrom,
                extraStr,
                passThrough,
                notificationManager
            )
        } else {
            showNotification(
                builder,
                context,
                msgId,
                openUrl,
                messageFrom,
                extraStr,
                passThrough,
                notificationManager
            )
        }
    }

    /**
     * Defers loadIconThenShow to the main looper, so configAndShowNotification returns before the
     * download starts and posting happens from a Glide callback.
     */
    private fun postLoadIcon(
        context: Context,
        icon: String,
        builder: NotificationCompat.Builder,
        i: Int,
        url: String?,
        messageFrom: Int,
        extra: String?,
        passThrough: Int,
        manager: NotificationManager
    ) {
        Handler(Looper.getMainLooper()).post(Runnable {
            loadIconThenShow(context, icon, builder, i, url, messageFrom, extra, passThrough, manager)
        })
    }

    /**
     * Creates the big-text builder used when no full image is shown. The payload flags use_led,
     * sound and use_vibrator, together with alertType, add lights, sound, priority and vibration,
     * and loadIconThenShow may later replace the large icon.
     */
    private fun buildNotification(
        context: Context,
        channelId: String,
        newsTitle: String?,
        j: JSONObject,
        newsText: String?,
        alertType: Int
    ): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, channelId)
        // A null or empty title falls back to the gsdk_push_default_title string, used as both
        // ticker and content title.
        val title: String? = if (StringUtils.isEmpty(newsTitle)) {
            context.resources.getString(R.string.gsdk_push_default_title)
        } else {
            newsTitle
        }

        val `when` = System.currentTimeMillis()
        builder.setTicker(title)
            .setAutoCancel(true)

        // KITKAT_WATCH is API 20, so API 21 and above get the _l small icon and older releases the
        // plain status icon.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setSmallIcon(resolveIconId(context, "ttgame_gpush_status_l"))
        } else {
            builder.setSmallIcon(resolveIconId(context, "ttgame_gpush_status"))
        }

        if (j.optBoolean("use_led", false)) {
            // The light is on for 1000 ms and off for 2500 ms in each cycle.
            builder.setLights(Color.GREEN, 1000, 2500)
        }


        // The large icon starts as the status drawable's bitmap; a drawable that is not a
        // BitmapDrawable, such as a vector, leaves it null.
        val smallIconDrawable: Drawable = context.resources.getDrawable(
            resolveIconId(
                context,
                "ttgame_gpush_status"
            )
        )
        var smallIconBitmap: Bitmap? = null
        if (smallIconDrawable is BitmapDrawable) {
            smallIconBitmap = smallIconDrawable.bitmap
        }

        builder.setContentTitle(title)
            .setContentText(newsText)
            .setStyle(NotificationCompat.BigTextStyle().bigText(newsText))
            .setLargeIcon(smallIconBitmap)
            .setWhen(`when`)


        // Alert types below 2 get the raised priority and a 100, 100, 200 ms vibration pattern; 2
        // and above keep the builder defaults.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && alertType < 2) {
            builder.setPriority(SOUND_PRIORITY_LEVEL)
            builder.setVibrate(longArrayOf(100, 100, 200))
        }

        if (j.optBoolean("sound", false)) {
            // On API 26 and above, sound and vibration follow the channel's settings rather than
            // these builder calls.
            val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            builder.setSound(ringtoneUri)
        }
        if (j.optBoolean("use_vibrator", false)) {
            try {
                val audioManager =
                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // The pattern is set only in normal or vibrate ringer mode; silent mode keeps
                // whatever alertType set, and a failure reading the mode is printed and ignored.
                when (audioManager.ringerMode) {
                    AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE -> builder.setVibrate(
                        longArrayOf(100, 100, 200)
                    )
                    AudioManager.RINGER_MODE_SILENT -> {}
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        // VISIBILITY_SECRET keeps the notification off a secure lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        return builder
    }

    /**
     * Posts a full-image (imgFull) notification with a custom content view; the final show is
     * deferred via Glide to allow the image to load first.
     */
    private fun buildAndPostImageNotification(
        context: Context,
        channelId: String,
        imageUrl: String,
        newsTitle: String?,
        j: JSONObject,
        newsText: String?,
        msgId: Int,
        openUrl: String?,
        messageFrom: Int,
        extra: String?,
        passThrough: Int,
        notificationManager: NotificationManager
    ) {
        val builder = NotificationCompat.Builder(context, channelId)
        // Unlike buildNotification, an empty title is used as is and no lights, priority or
        // vibration are applied; only the sound flag is read.
        builder.setTicker(newsTitle)
            .setAutoCancel(true)
            .setContentTitle(newsTitle)
            .setContentText(newsText)
            .setWhen(System.currentTimeMillis())
        if (j.optBoolean("sound", false)) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setSmallIcon(resolveIconId(context, "ttgame_gpush_status_l"))
        } else {
            builder.setSmallIcon(resolveIconId(context, "ttgame_gpush_status"))
        }
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET)

        // Posting to the main looper lets this method return before the Glide request is made.
        Handler(Looper.getMainLooper()).post(Runnable {
            loadImageFullThenShow(
                context,
                imageUrl,
                builder,
                msgId,
                openUrl,
                messageFrom,
                extra,
                passThrough,
                notificationManager
            )
        })
    }

    /** Logs an "apn" analytics event via [AppLog]; the first of [extraJson], if any, is sent as extra data. */
    @JvmStatic
    fun logApnEvent(context: Context, label: String, value: Long, extraValue: Long, vararg extraJson: JSONObject) {
        if (extraJson.isNotEmpty()) {
            AppLog.onEvent(context, "umeng", "apn", label, value, extraValue, extraJson[0])
        } else {
            AppLog.onEvent(context, "umeng", "apn", label, value, extraValue, null)
        }
    }

    /**
     * Returns true only when passThrough is 0 and startActivity succeeded; an exception is printed
     * and turned into false, so the caller posts the notification instead.
     */
    private fun tryStartActivity(
        passThrough: Int,
        context: Context,
        intent: Intent
    ): Boolean {
        if (passThrough == 0) {
            try {
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Reports whether a channel usable for the message exists. An existing channel with the id is
     * reused untouched, so the name and settings below take effect only when the channel is first
     * created.
     */
    private fun ensureNotificationChannel(context: Context, channelId: String?, channelName: String?): Boolean {
        // We can't create the channel if API < 26
        if (Build.VERSION.SDK_INT < PRIMARY_ANDROID_SDK_INT) return true
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelName)) return false
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // getNotificationChannel returns null when no channel with this id exists yet.
        val ch = notificationManager.getNotificationChannel(channelId)
        if (ch == null) {
            // create
            val newChannel = NotificationChannel(
                channelId,
                channelName, CHANNEL_IMPORTANCE_FLAGS
            )
            // New channels show a badge but have vibration, lights and sound turned off.
            newChannel.setShowBadge(true)
            newChannel.enableVibration(false)
            newChannel.enableLights(false)
            newChannel.setSound(null, null)
            notificationManager.createNotificationChannel(newChannel)
        }
        return true
    }


    /**
     * Looks the name up as a drawable in the app's own package, so a drawable there takes
     * precedence. getIdentifier returns 0 when absent, and only the two status icon names have
     * bundled fallbacks, so any other missing name yields 0.
     */
    private fun resolveIconId(context: Context, icon: String): Int {
        var id = context.resources.getIdentifier(icon, "drawable", context.packageName)
        // if id == 0, use default id
        if (id == 0) {
            if ("ttgame_gpush_status" == icon) {
                id = R.drawable.status_icon
            } else if ("ttgame_gpush_status_l" == icon) {
                id = R.drawable.status_icon_l
            }
        }
        return id
    }


    /**
     * Lowercases Build.BRAND with the default locale: "Google" or "ANDROID" give true, while any
     * other brand or a null brand gives false.
     */
    @JvmStatic
    fun isGoogleOrAndroidBrand(): Boolean {
        val brand = Build.BRAND
        if (brand != null) {
            val lowerBrand = brand.lowercase(Locale.getDefault())
            return lowerBrand == "google" || lowerBrand == "android"
        }
        return false
    }
}
