/*
 * Immutable holder for a single red-dot counter value.
 */
package com.jalrofen.together.model

data class RedDotNum(val num: Int)
