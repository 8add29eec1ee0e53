/*
 * Contract for the handlers Router looks up by method name; canHandle gates each call before
 * dispatch, and Defaults.isAllowed accepts every call type.
 */
package com.jalrofen.together.router

interface RouteHandler {
    object Defaults {
        fun isAllowed(handler: RouteHandler, callType: CallType): Boolean {
            return true
        }

    }

    fun canHandle(callType: CallType): Boolean = Defaults.isAllowed(this, callType)

    fun dispatch(
        methodName: String,
        map: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    )
}
