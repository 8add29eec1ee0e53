/*
 * Handles a route call by opening the in-app web view fragment for the "url" parameter. When
 * "gsdk" is true, the URL is first rebuilt with query parameters taken from the current user
 * session, environment, device id and system locale, and "needTitle" then decides whether the
 * fragment shows a title.
 */
package com.jalrofen.together.router

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.jalrofen.together.Constants
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.webview.HamletWebViewFragment

/**
 * 打开 Hamlet 内置 WebView 页面，支持 gsdk 模式注入认证参数。
 */
class WebViewRouteHandler : RouteHandler {

    override fun dispatch(methodName: String, params: Map<String, *>?, callType: CallType, callback: RouteCallback?) {
        val url = params?.get("url") as? String
        // A missing, non-string or empty url ends the call silently; the callback is not invoked
        // on any path of this method.
        if (TextUtils.isEmpty(url)) return

        var targetUrl = url
        // Only a Boolean true enables this, so a string "true" fails the safe cast and leaves the
        // URL unchanged; sdk_language is language and country joined by a dash, for example en-US.
        if (params?.get("gsdk") as? Boolean == true) {
            targetUrl = Uri.parse(targetUrl)
                .buildUpon()
                .appendQueryParameter("app_id", "YOUR_APP_ID")
                .appendQueryParameter("uid", UserSession.getOpenId())
                .appendQueryParameter("access_token", UserSession.sessionNote)
                .appendQueryParameter("server_id", HamletEnvironment.currentEnv.serverId.toString())
                .appendQueryParameter("role_id", UserSession.getOpenId())
                .appendQueryParameter("device_id", HamletApplication.deviceId)
                .appendQueryParameter("sdk_language", "${CommonUtil.getSystemLocale().language}-${CommonUtil.getSystemLocale().country}")
                .build()
                .toString()
        }

        val bundle = Bundle()
        bundle.putString(Constants.urlKey, targetUrl)
        // Only an explicit Boolean false hides the title; an absent key, null or any other value,
        // including the string "false", shows it.
        if (params?.get("needTitle") == false) {
            bundle.putBoolean("intent_need_title", false)
        } else {
            bundle.putBoolean("intent_need_title", true)
        }
        FragmentNavigator.openFragmentInHost(HamletWebViewFragment(), bundle)
    }
}
