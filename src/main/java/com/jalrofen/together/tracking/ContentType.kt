package com.jalrofen.together.tracking

/** What a community event is about, as the events report it. */
enum class ContentType(val value: String) {
    DYNAMIC("dynamic"),
    COMMENT("comment")
}
