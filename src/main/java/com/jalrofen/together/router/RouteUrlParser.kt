/*
 * Turns URLs into route calls. One function hands an H5 URL's method name and query parameters to
 * a listener. The other picks a Route type by scheme.
 */
package com.jalrofen.together.router

import android.net.Uri
import android.text.TextUtils
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil

val TAG: String = CommonUtil.addLogPrefix("RouteUrlParser")

//内嵌H5解析
fun parseUrl(url: String, callback: RouteListener) {
    val parsedUri = Uri.parse(url)
    val path = parsedUri.path
    // The leading slash is dropped, so "/openWebView" gives the method "openWebView"; an empty or
    // null path stops here.
    val methodName = path?.takeIf { it.isNotEmpty() }?.substring(1)
    if (methodName == null) {
        HamletLogUtil.e(TAG, "path is null")
        return
    }
    val params = hashMapOf<String, Any>()
    // Keys whose value comes back null are skipped; for a repeated key, getQueryParameter keeps
    // only the first value.
    parsedUri.queryParameterNames?.forEach { key ->
        parsedUri.getQueryParameter(key)?.let { value -> params[key] = value }
    }
    callback.invoke(methodName, params)
}

//内外链parse
fun parseUrl(url: String): Route? {
    val uri = Uri.parse(url)
    val scheme = uri.scheme
    if (TextUtils.equals("https", scheme) || TextUtils.equals("http", scheme)) {
        return PlainWebViewRoute(url)
    } else if (scheme?.startsWith("gsdk") == true) {
        return WebViewRoute(url.substring(4))
    } else {
        val path = uri.path
        if (path.isNullOrEmpty()) {
            HamletLogUtil.e(TAG, "path is null")
            return null
        }
        val params = hashMapOf<String, Any>()
        uri.queryParameterNames?.forEach { key ->
            uri.getQueryParameter(key)?.let { value -> params[key] = value }
        }
        // Other schemes become a method call named by the path without its leading slash.
        return MethodRoute(path.substring(1), params)
    }
}
