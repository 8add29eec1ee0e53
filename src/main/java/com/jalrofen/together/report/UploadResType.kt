package com.jalrofen.together.report

/**
 * 资源类型	resource_type	参数值
举报相关	举报上传资源	report_res
用户信息相关	用户头像	user_head
用户信息相关	玩家世界截图	player_world_image
用户信息相关	用户背景图片	user_background_image
语音聊天相关	用户语音	user_voice
 *
 */
enum class UploadResType(val value: String) {
    //举报文件
    REPORT_RES("report_res"),

    //用户头像
    USER_HEAD("user_head"),

    //玩家世界截图
    PLAYER_WORLD_IMAGE("player_world_image"),

    //用户背景图片
    USER_BACKGROUND_IMAGE("user_background_image"),

    //用户语音
    USER_VOICE("user_voice");


}
