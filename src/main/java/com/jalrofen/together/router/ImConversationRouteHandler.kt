/*
 * Opens an IM chat from a remote notification on the application's current activity, using the
 * conversationId in the notification data.
 */
package com.jalrofen.together.router

import com.jalrofen.together.HamletApplication
import com.jalrofen.together.im.IM
import com.jalrofen.together.im.IMUtils

class ImConversationRouteHandler : RouteHandler {
    /**
     * Only push calls are accepted by this handler.
     */
    override fun canHandle(callType: CallType): Boolean {
        return callType == CallType.PUSH
    }

    override fun dispatch(
        methodName: String,
        data: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        val conversationId = data?.get("conversationId") as? String
        // The chat opens only when a local conversation with this id exists.
        if (conversationId != null && IMUtils.hasLocalConversation(conversationId)) {
            IM.openChat(HamletApplication.getInstance().currentActivity, conversationId)
        }
    }
}
