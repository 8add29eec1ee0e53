/*
 * Routes its URL to the openWebView method with the gsdk flag set; a title is shown unless
 * needTitle is false.
 */
package com.jalrofen.together.router

class WebViewRoute(private val url: String, private val needTitle: Boolean = true) : Route {
    override fun handle(callType: CallType, callback: RouteCallback?) {
        Router.route(
            "openWebView",
            mapOf(
                "url" to url,
                "gsdk" to true,
                "needTitle" to needTitle
            ),
            callType,
            callback
        )
    }
}
