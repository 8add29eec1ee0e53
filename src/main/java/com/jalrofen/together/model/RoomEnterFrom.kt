package com.jalrofen.together.model

/**
 * Each constant carries its own explicit value, so codes do not depend on declaration order.
 */
enum class RoomEnterFrom(val value: Int) {
    CREATE(1),// 创建房间
    QUICKJOIN(2),// 快速加入
    ROOMLIST(3),// 游戏房间列表
    FRIEND(4),// 从好友邀请链接加入
    PORTAL_TEMP(5),// 从临时门户链接加入
    INVITE(6),
    REJOIN(7),// in-app rejoin prompt
    PORTAL_PERMANENT(8)// 从永久门户link加入
}
