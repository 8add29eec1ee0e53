/*
 * Mutable activity record with open_id and id strings, a status string and a read flag.
 */
package com.jalrofen.together.model

data class HamletActivityModel(var open_id: String, var id: String, var status: String, var is_read: Boolean)
