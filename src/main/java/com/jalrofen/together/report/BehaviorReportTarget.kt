/*
 * Reports a user's behaviour, keyed by user ID, and attaches the RTC channel of the current game
 * session to the request parameters.
 */
package com.jalrofen.together.report

import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.room.GameController

class BehaviorReportTarget(private val userID: String) : ReportTarget {
    /**
     * True whenever the Unity activity is in the foreground.
     */
    override fun isCurrent(): Boolean {
        return UnityActivity.isForeground
    }

    override fun getTargetId(): String {
        return userID
    }

    override fun getType(): ReportType {
        return ReportType.BEHAVIOR
    }

    /**
     * The BEHAVIOR type gives an empty primary id and puts the user ID in the secondary id.
     */
    override fun getPrimaryId(): String {
        return ReportTarget.ReportTargetHelper.resolvePrimaryId(this)
    }

    override fun getSecondaryId(): String {
        return ReportTarget.ReportTargetHelper.resolveSecondaryId(this)
    }

    /**
     * Overrides the helper's null default, so the user ID is also the alternate id.
     */
    override fun getAlternateId(): String {
        return userID
    }

    override fun toParams(): Map<String, Any> {
        // With no current session the channel falls back to an empty string, so rtc_room_id is
        // always present in the map.
        val session = GameController.instance.currentSession
        val channelId = session?.rtcChannel ?: ""
        return mutableMapOf<String, Any>().apply {
            put("target_user", userID)
            put("rtc_room_id", channelId)
        }
    }
}
