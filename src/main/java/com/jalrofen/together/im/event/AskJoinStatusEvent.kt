package com.jalrofen.together.im.event

/**
 * Posted on the EventBus when a pending ask-to-join invite is cached or dropped, so lists that
 * show the ask-join state rebind their rows.
 */
data class AskJoinStatusEvent(val openId: String, val roomLink: String)
