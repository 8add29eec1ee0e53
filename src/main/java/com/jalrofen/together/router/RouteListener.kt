/*
 * Receives a method name together with its non-null parameter map.
 */
package com.jalrofen.together.router

interface RouteListener {
    fun invoke(methodName: String, params: Map<String, Any>)
}
