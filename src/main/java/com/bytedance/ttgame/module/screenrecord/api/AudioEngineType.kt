/*
 * Converts audio engine types to and from integer codes, with static access for Java callers.
 * Unknown codes fall back to DEFAULT; for example, 7 becomes DEFAULT and then 0.
 */
package com.bytedance.ttgame.module.screenrecord.api

enum class AudioEngineType {
    DEFAULT, UNITY, WWISE, CRIWARE, REALTIME;

    companion object {
        @JvmStatic
        fun fromInt(type: Int): AudioEngineType {
            return when (type) {
                0 -> DEFAULT
                1 -> UNITY
                2 -> WWISE
                3 -> CRIWARE
                999 -> REALTIME
                else -> DEFAULT
            }
        }

        @JvmStatic
        fun toInt(audioEngineType: AudioEngineType): Int {
            // REALTIME's ordinal is 4, so this case returns 999 to round-trip through fromInt.
            // Ordinals 0–3 already match fromInt.
            if (audioEngineType == REALTIME) {
                return 999
            }
            return audioEngineType.ordinal
        }
    }
}
