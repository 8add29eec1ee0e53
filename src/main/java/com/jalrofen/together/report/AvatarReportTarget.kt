/*
 * Adapts an Avatar model to ReportTarget so that the avatar can be reported by its avatar_id.
 */
package com.jalrofen.together.report

import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.model.Avatar

class AvatarReportTarget(private val model: Avatar) : ReportTarget {
    /**
     * Counts as current whenever the Unity activity is in the foreground, without checking which
     * avatar is shown.
     */
    override fun isCurrent(): Boolean {
        return UnityActivity.isForeground
    }

    override fun getTargetId(): String {
        return model.avatar_id
    }

    override fun getType(): ReportType {
        return ReportType.AVATAR
    }

    /**
     * The AVATAR type makes the helper return avatar_id here, while getSecondaryId gets an empty
     * string and getAlternateId gets null.
     */
    override fun getPrimaryId(): String {
        return ReportTarget.ReportTargetHelper.resolvePrimaryId(this)
    }

    override fun getSecondaryId(): String {
        return ReportTarget.ReportTargetHelper.resolveSecondaryId(this)
    }

    override fun getAlternateId(): String? {
        return ReportTarget.ReportTargetHelper.resolveAlternateId(this)
    }

    /**
     * Sends only the id, under the avatar key.
     */
    override fun toParams(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("avatar", model.avatar_id)
        }
    }
}
