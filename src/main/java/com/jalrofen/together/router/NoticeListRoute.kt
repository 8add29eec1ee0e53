/*
 * Opens one of the notification screens chosen by the "type" parameter, each as a fresh fragment
 * with an empty Bundle through FragmentNavigator.
 */
package com.jalrofen.together.router

import android.os.Bundle
import com.jalrofen.together.fragment.notification.FansNotificationFragment
import com.jalrofen.together.fragment.notification.FriendApplyNotificationFragment
import com.jalrofen.together.fragment.notification.NotificationEntranceFragment
import com.jalrofen.together.fragment.notification.SystemNotificationFragment
import com.jalrofen.together.util.FragmentNavigator

class NoticeListRoute : RouteHandler {

    override fun canHandle(callType: CallType): Boolean {
        return RouteHandler.Defaults.isAllowed(this, callType)
    }

    override fun dispatch(
        methodName: String,
        map: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        // type 0：NotificationEntranceFragment，前往通知入口  1：FriendApplyNotificationFragment，前往加好友  3：FansNotificationFragment，前往粉丝通知  4：SystemNotificationFragment，前往系统通知
        val type = map?.get("type")?.toString()?.toDoubleOrNull()?.toInt();
        // The type is parsed through Double, so 1.0 and "1" both select the friend-apply screen; a
        // missing or non-numeric type opens nothing.
        type?.let {
            // Only 0, 1, 3 and 4 have a branch; every other value, 2 included, falls through and
            // opens nothing.
            when (type) {
                // Every branch passes the same two false flags, so all four screens open with
                // identical navigator options.
                0 -> FragmentNavigator.openFragment(
                    NotificationEntranceFragment(),
                    Bundle(),
                    false,
                    false
                )
                1 -> FragmentNavigator.openFragment(
                    FriendApplyNotificationFragment(),
                    Bundle(),
                    false,
                    false
                )
                3 -> FragmentNavigator.openFragment(
                    FansNotificationFragment(),
                    Bundle(),
                    false,
                    false
                )
                4 -> FragmentNavigator.openFragment(
                    SystemNotificationFragment(),
                    Bundle(),
                    false,
                    false
                )
            }
        }
    }
}
