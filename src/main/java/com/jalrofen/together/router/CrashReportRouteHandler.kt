/*
 * Adds custom params and tags from the route data to the crash service. Each is applied only when
 * it is present as a map, so either can be sent alone.
 */
package com.jalrofen.together.router

import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.rocketapi.Rocket

class CrashReportRouteHandler : RouteHandler {
    override fun dispatch(
        methodName: String,
        data: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        // The !! makes a missing crash service component throw here.
        val crashService =
            Rocket.getInstance().getComponent(ICrashService::class.java)!!
        val map = data?.get("params") as? MutableMap<String, String>
        val tags = data?.get("tags") as? MutableMap<String, String?>
        if (map != null) {
            crashService.addCustomParams(map)
        }
        if (tags != null) {
            crashService.addTags(tags)
        }
    }
}
