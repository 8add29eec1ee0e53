package com.jalrofen.together.dynamic.viewmodel

/** What a reply answers: the post itself, one of its comments, or a reply under a comment. */
enum class ContentKind {
    DYNAMIC, COMMENT, REPLY
}
