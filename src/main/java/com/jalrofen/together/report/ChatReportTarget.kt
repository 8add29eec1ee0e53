/*
 * Describes a chat message to report: its author's user ID, the text and the room link, all of
 * which are sent in toParams.
 */
package com.jalrofen.together.report

class ChatReportTarget(private val userID: String, private val text: String, private val roomLink: String) : ReportTarget {
    /**
     * Never treated as current, whatever the Unity foreground state.
     */
    override fun isCurrent(): Boolean {
        return false
    }

    override fun getTargetId(): String {
        return userID
    }

    override fun getType(): ReportType {
        return ReportType.CHAT
    }

    /**
     * The CHAT type yields an empty primary id; the secondary id is the user ID and the alternate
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
     * The keys target_user, chat and room carry the three constructor values unchanged.
     */
    override fun toParams(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("target_user", userID)
            put("chat", text)
            put("room", roomLink)
        }
    }

}
