/*
 * Reports a user by open id, and that same id fills the target, secondary and alternate ids.
 */
package com.jalrofen.together.report

class UserReportTarget(private val openId: String) : ReportTarget {
    /**
     * Always false, regardless of the Unity foreground state.
     */
    override fun isCurrent(): Boolean {
        return false
    }

    override fun getTargetId(): String {
        return openId
    }

    override fun getType(): ReportType {
        return ReportType.USER
    }

    override fun getPrimaryId(): String {
        return ReportTarget.ReportTargetHelper.resolvePrimaryId(this)
    }

    override fun getSecondaryId(): String  {
        return ReportTarget.ReportTargetHelper.resolveSecondaryId(this)
    }

    /**
     * Overrides the helper's null default to return the open id.
     */
    override fun getAlternateId(): String {
        return openId
    }

    /**
     * Sends only the open id, under target_user.
     */
    override fun toParams(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("target_user", openId)
        }
    }

}
