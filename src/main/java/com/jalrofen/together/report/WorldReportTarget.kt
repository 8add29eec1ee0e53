/*
 * Adapts a WorldModel to ReportTarget keyed by its world_id, and decides whether that world is the
 * one loaded in the current game session.
 */
package com.jalrofen.together.report

import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.room.GameController

class WorldReportTarget(private val model: WorldModel) : ReportTarget {
    /**
     * True only when the Unity activity is in the foreground and the session's world_id equals
     * this target's; a missing session or world info compares null with the id and so gives false.
     */
    override fun isCurrent(): Boolean {
        var isCurrent = false

        if (UnityActivity.isForeground) {
            val session = GameController.instance.currentSession
            val worldInfo = session?.worldModel?.info
            isCurrent = worldInfo?.world_id == getTargetId()
        }

        return isCurrent
    }

    override fun getTargetId(): String {
        return model.info.world_id
    }

    override fun getType(): ReportType {
        return ReportType.WORLD
    }

    /**
     * The WORLD type puts world_id in the primary id; the secondary id is empty and the alternate
     * id is null.
     */
    override fun getPrimaryId(): String {
        return ReportTarget.ReportTargetHelper.resolvePrimaryId(this)
    }

    override fun getSecondaryId(): String  {
        return ReportTarget.ReportTargetHelper.resolveSecondaryId(this)
    }

    override fun getAlternateId(): String? {
        return ReportTarget.ReportTargetHelper.resolveAlternateId(this)
    }

    /**
     * Sends only the world_id, under the world key.
     */
    override fun toParams(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("world", model.info.world_id)
        }
    }

}
