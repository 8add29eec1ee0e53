/*
 * Opens the support center web page. It first reports a click event carrying the caller's
 * "location". It then builds the current environment's support URL, adding the user's role id and
 * the server id as query parameters, and shows it in the SDK's web view component.
 */
package com.jalrofen.together.router

import android.net.Uri
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.rocketapi.Rocket
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.session.UserSession

class SupportCenterRoute : RouteHandler {
    override fun canHandle(callType: CallType): Boolean {
        return RouteHandler.Defaults.isAllowed(this, callType)
    }


    override fun dispatch(
        methodName: String,
        map: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        val location = map?.get("location")?.toString()?.toDoubleOrNull()?.toInt()
        // The event is reported even when location is missing or non-numeric, in which case its
        // value is null.
        PageMonitor.getInstance().reportEvent("feedback_help_click", hashMapOf<String, Any?>("location" to location))
        val uri = Uri.parse(HamletEnvironment.getCurrentEnv().supportUrl)
        val userId = UserSession.getOpenId();
        // The role id is the session's open id or, when that is null or blank, the open id the SDK
        // returns for the current activity.
        val userIdString =
            if (userId.isNullOrBlank()) Rocket.getInstance()
                .getSdkOpenId(HamletApplication.getInstance().currentActivity) else UserSession.getOpenId();
        val url = uri.buildUpon().appendQueryParameter(
            "role_id",
            userIdString
        ).appendQueryParameter("server_id", HamletEnvironment.getCurrentEnv().serverId.toString())
        val iWebViewService: IWebViewService =
            Rocket.getInstance().getComponent(IWebViewService::class.java)
        // The page opens over the current activity with an empty title argument.
        iWebViewService.showWebView(
            HamletApplication.getInstance().currentActivity,
            "",
            url.toString()
        )
    }
}
