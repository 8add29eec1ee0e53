package com.jalrofen.together.router

/**
 * Receives the result map that a route hands back to its caller.
 */
interface RouteCallback {
    fun onResult(map: Map<String, *>)
}
