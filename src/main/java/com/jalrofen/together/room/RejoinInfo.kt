/*
 * Pairs a rejoin kind with the game info, which may be null.
 */
package com.jalrofen.together.room

data class RejoinInfo(val type: RejoinType, val info: GameInfo?)
