/*
 * Enumerates error codes, each with a numeric code and a nullable message; INVALID_PARAMETERS uses
 * 19999, and the seven TRYON entries run in sequence from 10200 to 10206.
 */
package com.jalrofen.together.model

enum class HamletError(val code: Int, val message: String?) {
    INVALID_PARAMETERS(19999, "缺少参数，或类型不对"),

    TRYON_INVALID(10200, "avatar已失效"),
    TRYON_USING(10201, "正在使用当前形象"),
    TRYON_CONTAINS(10202, "已拥有这个avatar"),
    TRYON_CONTAINS_CANCEL(10203, "已拥有，并且弹窗点击cancel"),
    TRYON_CONTAINS_USE(10204, "已拥有，并且弹窗点击Use并使用"),
    TRYON_COINTAINS_DISABLED(10205, "已拥有，并且点击弹窗Use，但api被禁"),
    TRYON_CANT_CLONE(10206, "avatar设置为不可克隆");
}
