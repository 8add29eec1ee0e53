package com.jalrofen.together.tracking

/** The community entrances whose clicks are reported. */
enum class EntranceType(val value: String) {
    POST_ENTRANCE("post"),
    DYNAMIC_NOTIFICATION_ENTRANCE("dynamic_notification"),
    ALL_TOPIC_ENTRANCE("all_topic")
}
