/*
 * Opens the system notification screen as a new fragment, ignoring every parameter; this is the
 * same screen NoticeListRoute opens for type 4.
 */
package com.jalrofen.together.router

import android.os.Bundle
import com.jalrofen.together.fragment.notification.SystemNotificationFragment
import com.jalrofen.together.util.FragmentNavigator

class SystemNoticeRoute : RouteHandler {

    override fun canHandle(callType: CallType): Boolean {
        return RouteHandler.Defaults.isAllowed(this, callType)
    }

    override fun dispatch(
        methodName: String,
        map: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        FragmentNavigator.openFragment(SystemNotificationFragment(), Bundle(), false, false)

    }
}
