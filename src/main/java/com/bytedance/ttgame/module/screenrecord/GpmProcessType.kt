/*
 * Integer codes for processing types, with a mapping from config modes to these codes.
 */
package com.bytedance.ttgame.module.screenrecord

object GpmProcessType {

    const val SIMPLE_ADD_BGM = 998

    const val SIMPLE_ADD_STICKER = 997

    const val SIMPLE_LIGHT_PROCESS = 999

    const val REMOTE = 0

    const val CLIENT = 1

    const val MIX_CLIENT = 2

    const val MIX_REMOTE = 3

    const val PICTURE = 6

    const val RECORD = 5

    const val SIMPLE = 4

    const val COLLECTION = 7

    const val ACTIVITY = 8

    /**
     * 将config转换成processType
     */
    fun config2ProcessType(mode: Int): Int {
        // Config modes and type codes differ above 1, e.g. mode 3 gives PICTURE, which is 6. Any
        // unknown mode falls back to REMOTE, which is 0.
        return when(mode) {
            0 -> REMOTE
            1 -> CLIENT
            2 -> SIMPLE
            3 -> PICTURE
            4 -> COLLECTION
            5 -> ACTIVITY
            else -> REMOTE
        }
    }
}
