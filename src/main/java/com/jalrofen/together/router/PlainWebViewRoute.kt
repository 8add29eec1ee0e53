package com.jalrofen.together.router

/**
 * Packs a URL and a title flag into the parameters that the "openWebView" handler reads, then
 * sends them through Router.
 */
class PlainWebViewRoute(private val url: String, private val needTitle: Boolean = true) :
    Route {
    override fun handle(callType: CallType, callback: RouteCallback?) {
        val data = mapOf(
            Pair("url", url),
            Pair("needTitle", needTitle)
        )
        Router.route("openWebView", data, callType, callback);
    }


}
