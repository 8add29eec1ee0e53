/*
 * JSON message body for an emoji: stores its URL and a bracketed text, so the name "smile" gives
 * "[smile]"; parse decodes it through JsonUtil.
 */
package com.jalrofen.together.im.message.content;

import com.jalrofen.together.util.JsonUtil;

public class EmojiContent {
    public String text;
    public String emoji;

    public EmojiContent(String emojiUrl, String emojiName) {
        emoji = emojiUrl;
        text = "[" + emojiName + "]";
    }

    // deserializer
    public static EmojiContent parse(String str) {
        return JsonUtil.decodeJson(str, EmojiContent.class);
    }
}
