package com.jalrofen.together.router

/**
 * A deferred navigation action that runs when given a call type.
 */
interface Route {
    fun handle(callType: CallType, callback: RouteCallback?)
}
