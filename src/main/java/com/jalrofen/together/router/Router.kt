/*
 * Central table mapping method names to the handlers that carry them out. The handlers are created
 * once, when the object is first used. route then looks one up by exact, case-sensitive name, so
 * "AvatarHome" and "avatarHome" are different keys.
 */
package com.jalrofen.together.router

import java.util.HashMap

object Router {

    private val handlers: HashMap<String, RouteHandler> = HashMap()

    init {
        handlers["openWebView"] = WebViewRouteHandler()
        handlers["noticeList"] = NoticeListRoute()
        handlers["worldDetail"] = WorldDetailRouteHandler()
        handlers["AvatarHome"] = AvatarIndexRouteHandler()
        handlers["avatarDetail"] = AvatarDetailRouteHandler()
        handlers["personalPage"] = PersonalPageRoute()
        handlers["exchangeCDK"] = CdkeyRouteHandler()
        handlers["mail"] = MailRoute()
        handlers["jumpToSystemNotice"] = SystemNoticeRoute()
        handlers["worldTab"] = HomeTabRouteHandler()
        handlers["enterRoom"] = RoomLinkRouteHandler()
        handlers["addCrashCustomInfo"] = CrashReportRouteHandler()
        handlers["chatDetail"] = ImConversationRouteHandler()
        handlers["MainTab"] = MainTabRoute()
        handlers["unity/shareVideo"] = ShareVideoRoute()
        handlers["SocialTab"] = SocialTabRoute()
        handlers["supportCenter"] = SupportCenterRoute();
    }

    fun route(
        methodName: String,
        map: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        val routeHandler = handlers[methodName]
        routeHandler?.let {
            // An unknown name, or a handler that refuses the call type, drops the call silently;
            // the router itself never invokes the callback.
            if (routeHandler.canHandle(callType)) {
                routeHandler.dispatch(methodName, map, callType, callback)
            }
        }
    }
}
