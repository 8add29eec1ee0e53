package com.jalrofen.together.adapter

/**
 * payload event
 */
data class PayloadEvent (
    val type: String,
    val payload: Any
)
