/*
 * Media kind; MediaInfoCache uses it as a cache key and to choose the parse flag.
 */
package com.bytedance.game.geditor.model

enum class MediaType {
    AUDIO,
    VIDEO,
}
