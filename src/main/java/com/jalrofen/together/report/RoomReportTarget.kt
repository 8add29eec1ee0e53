/*
 * Adapts a RoomModel to ReportTarget, using the room link as its identity.
 */
package com.jalrofen.together.report

import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.model.RoomModel

class RoomReportTarget(private val model: RoomModel) : ReportTarget {
    /**
     * Counts as current whenever the Unity activity is in the foreground, without comparing rooms.
     */
    override fun isCurrent(): Boolean {
        return UnityActivity.isForeground
    }

    override fun getTargetId(): String {
        return model.link
    }

    override fun getType(): ReportType {
        return ReportType.ROOM
    }

    /**
     * The ROOM type puts the link in the primary id; the secondary id is empty and the alternate
     * id is null.
     */
    override fun getPrimaryId(): String  {
        return ReportTarget.ReportTargetHelper.resolvePrimaryId(this)
    }

    override fun getSecondaryId(): String  {
        return ReportTarget.ReportTargetHelper.resolveSecondaryId(this)
    }

    override fun getAlternateId(): String? {
        return ReportTarget.ReportTargetHelper.resolveAlternateId(this)
    }

    /**
     * Sends only the link, under the room key.
     */
    override fun toParams(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("room", model.link)
        }
    }

}
