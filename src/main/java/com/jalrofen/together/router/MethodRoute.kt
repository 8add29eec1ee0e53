/*
 * Holds a method name and parameters, and replays them through Router.route when handled.
 */
package com.jalrofen.together.router

class MethodRoute(private val methodName: String, private val params: Map<String, Any>?) :
    Route {

    override fun handle(callType: CallType, callback: RouteCallback?) {
        Router.route(methodName, params, callType, callback)
    }
}
