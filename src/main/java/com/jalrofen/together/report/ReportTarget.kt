/*
 * Defines what each reportable object must provide (type, target id, current-scene flag and
 * request parameters), along with a helper that holds the default id rules implementations
 * delegate to. Primary and secondary ids are derived from getType and getTargetId, so a target's
 * type decides which slot its id lands in.
 */
package com.jalrofen.together.report

import java.io.Serializable

interface ReportTarget: Serializable {
    /**
     * 是否在当前 Unity 场景中举报该对象。
     */
    fun isCurrent(): Boolean

    /**
     * 返回被举报对象的唯一标识。
     */
    fun getTargetId(): String

    /**
     * 返回被举报对象的类型。
     */
    fun getType(): ReportType

    /**
     * 默认：WORLD、AVATAR、ROOM 类型返回目标 ID，其余返回空字符串。
     */
    fun getPrimaryId(): String

    /**
     * 默认：BEHAVIOR、USER、CHAT 类型返回目标 ID，其余返回空字符串。
     */
    fun getSecondaryId(): String

    /**
     * 默认返回 null。
     */
    fun getAlternateId(): String?

    /**
     * 返回举报时附带的参数。
     */
    fun toParams(): Map<String, Any>

    /**
     * 工具类（包含工具函数和默认实现）
     */
    object ReportTargetHelper {
        // WORLD, AVATAR and ROOM return the target id; BEHAVIOR, USER, CHAT and IM return an empty
        // string.
        fun resolvePrimaryId(target: ReportTarget): String {
            return when (target.getType()) {
                ReportType.WORLD,
                ReportType.AVATAR ->  target.getTargetId()
                ReportType.ROOM-> target.getTargetId()
                else -> ""
            }
        }

        // For example, a USER target with open id u1 gives secondary id u1 and an empty primary
        // id.
        fun resolveSecondaryId(target: ReportTarget): String  {
            return when (target.getType()) {
                ReportType.BEHAVIOR,
                ReportType.USER,
                ReportType.CHAT -> target.getTargetId()
                else -> ""
            }
        }

        // Ignores the target; classes that need an alternate id override getAlternateId instead.
        fun resolveAlternateId(target: ReportTarget): String? {
            return null
        }
    }
}
