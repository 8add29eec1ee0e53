/*
 * JSON message body for sharing a world: a fixed "[world]" text plus the world id, decoded by
 * parse through JsonUtil.
 */
package com.jalrofen.together.im.message.content;

import com.jalrofen.together.util.JsonUtil;

public class WorldContent {
    public String text = "[world]";
    public String worldId;

    public WorldContent(String worldId) {
        this.worldId = worldId;
    }

    // deserializer
    public static WorldContent parse(String str) {
        return JsonUtil.decodeJson(str, WorldContent.class);
    }
}
