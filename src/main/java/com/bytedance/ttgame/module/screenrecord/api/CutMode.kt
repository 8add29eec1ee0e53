/*
 * Enum of cut modes; fromInt maps integer codes rather than ordinals, so code 2 gives AI, whose
 * ordinal is 0.
 */
package com.bytedance.ttgame.module.screenrecord.api

enum class CutMode {
    AI, CLIENT, SIMPLE, PICTURE, COLLECTION, ACTIVITY;

    companion object {
        @JvmStatic
        fun fromInt(mode: Int): CutMode {
            return when (mode) {
                2 -> AI
                3 -> CLIENT
                5 -> SIMPLE
                6 -> PICTURE
                7 -> COLLECTION
                8 -> ACTIVITY
                else -> SIMPLE
            }
        }
    }
}
