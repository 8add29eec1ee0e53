/*
 * Event payload carrying an unread count; @Keep stops code shrinking from removing it.
 */
package com.jalrofen.together.model.event

import androidx.annotation.Keep

@Keep
data class DynamicUnreadEvent(val count: Int)
