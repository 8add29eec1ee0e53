/*
 * JSON message body carrying plain text, which parse decodes from a JSON string through JsonUtil.
 */
package com.jalrofen.together.im.message.content;

import com.jalrofen.together.util.JsonUtil;

public class TextContent {
    public String text;

    public TextContent(String text) {
        this.text = text;
    }

    // deserializer
    public static TextContent parse(String str) {
        return JsonUtil.decodeJson(str, TextContent.class);
    }
}
