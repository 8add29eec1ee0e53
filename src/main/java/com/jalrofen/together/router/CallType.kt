package com.jalrofen.together.router

/**
 * Where a route came from. Handlers check it in canHandle to accept only some sources.
 */
enum class CallType {
    JS_BRIDGE, // from H5
    NATIVE, // from Android
    UNITY, // from C#
    PUSH // from remote notification
}
