/*
 * The two rejoin kinds that RejoinInfo carries.
 */
package com.jalrofen.together.room

enum class RejoinType { REJOIN, TOAST }
