package com.jalrofen.together.tracking

/** Where a topic tag was tapped. */
enum class TopicTabType(val value: String) {
    HOT("hot"),
    ALL("all"),
    DYNAMIC("dynamic")
}
