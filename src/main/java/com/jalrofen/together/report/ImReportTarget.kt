/*
 * Describes one instant message to report, identified by the other user's open id, and keeps the
 * message id, text and conversation id for toParams.
 */
package com.jalrofen.together.report

class ImReportTarget(private val messageId: Long, private val text: String, private val targetUserOpenId: String, private val conversationShortId: Long) : ReportTarget {
    override fun isCurrent(): Boolean {
        return false
    }

    /**
     * The target id is the open id, which toParams also writes as the message sender.
     */
    override fun getTargetId(): String {
        return targetUserOpenId
    }

    override fun getType(): ReportType {
        return ReportType.IM
    }

    /**
     * IM is in neither helper list, so the primary and secondary ids are both empty and the
     * alternate id is null.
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

    override fun toParams(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("target_user", targetUserOpenId)
            put("conversation_short_id", conversationShortId)
            // im_message holds a one-element array of maps, so one report carries exactly one
            // message, and the Long ids stay numeric values rather than strings.
            put("im_message", arrayOf(mutableMapOf<String, Any>().apply {
                put("message_id", messageId)
                put("text", text)
                put("sender", targetUserOpenId)
            }))
        }
    }

}
