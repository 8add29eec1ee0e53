/*
 * Routes URLs from tapped push notifications and reports push clicks. A URL is handled at once
 * when an activity is showing and the user is logged in. Otherwise its parsed route is parked in
 * pendingRoute and the splash screen is launched, and a later step must call consumePendingRoute
 * to run it or clearPendingRoute to drop it. Nothing is routed while the Unity game activity is in
 * front.
 */
package com.jalrofen.together.push

import android.content.Intent
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.activity.SplashActivity
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.router.CallType
import com.jalrofen.together.router.Route
import com.jalrofen.together.router.parseUrl
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import org.json.JSONObject

object PushManager {
    @JvmField
    val instance = this

    /**
     * Holds a single route; a newer push overwrites one that has not been consumed.
     */
    private var pendingRoute: Route? = null
    private val logTag = CommonUtil.addLogPrefix("PushManager")

    fun consumePendingRoute() {
        pendingRoute?.handle(CallType.PUSH, null)
        pendingRoute = null
    }

    fun handlePushRoute(url: String?) {
        if (HamletApplication.getInstance().currentActivity != null && HamletApplication.getInstance().currentActivity is UnityActivity) {
            HamletLogUtil.d(logTag, "in game，do not need to deal with push")
            return
        }
        if (url != null && url.isNotEmpty()) {
            val route = parseUrl(url)
            if (HamletApplication.getInstance().currentActivity != null && UserSession.isLoggedIn()) {
                route?.handle(CallType.PUSH, null)
            } else {
                pendingRoute = route
                sStartAppNow()
            }
        } else {
            // An empty or null URL only starts the app when no activity exists.
            if (HamletApplication.getInstance().currentActivity == null) {
                sStartAppNow()
            }
        }
    }

    /**
     * Missing JSON keys fall back to an empty string or 1, and a malformed string makes the
     * JSONObject constructor throw.
     */
    fun reportPushClick(jsonString: String?) {
        var pushId = ""
        var ruleId = ""
        var isByMercury = 1
        if (jsonString != null) {
            val jsonObject = JSONObject(jsonString)
            pushId = jsonObject.optString("push_id")
            ruleId = jsonObject.optString("rule_id")
            isByMercury = jsonObject.optInt("is_by_mercury", 1)
        }
        PageMonitor.getInstance().reportEvent(
            "h_push_click",
            mutableMapOf<String, Any?>(
                "push_id" to pushId,
                "rule_id" to ruleId,
                "is_by_mercury" to isByMercury
            )
        )
    }

    fun clearPendingRoute() {
        pendingRoute = null
    }

    private fun sStartAppNow() {
        val intent = Intent(HamletApplication.getInstance(), SplashActivity::class.java)
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        HamletApplication.getInstance().startActivity(intent)
    }
}
