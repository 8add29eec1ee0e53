/*
 * JSON message body for sharing an avatar: a fixed "[avatar]" text plus the avatar id, read back
 * by parse through JsonUtil.
 */
package com.jalrofen.together.im.message.content;

import com.jalrofen.together.util.JsonUtil;

public class AvatarContent {
    public String text = "[avatar]";
    public String avatarId;

    public AvatarContent(String avatarId) {
        this.avatarId = avatarId;
    }

    // deserializer
    public static AvatarContent parse(String str) {
        return JsonUtil.decodeJson(str, AvatarContent.class);
    }
}
