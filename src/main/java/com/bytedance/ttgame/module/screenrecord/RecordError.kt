/*
 * Enumerates recording outcomes, encoding each as an integer code and mapping it to a
 * WrapperGSDKError.
 */
package com.bytedance.ttgame.module.screenrecord

import com.bytedance.ttgame.base.GSDKError

enum class RecordError {

    /**
     * Codes are ordinals, so reordering entries changes them; DISK_SPACE_NOT_ENOUGH encodes as 5.
     */
    NO_ERROR, EXIT_OR_OUT_OF_MEMORY, RECORD_ERROR,

    DISPLAY_INTERRUPT_ERROR, UN_PREPARE, DISK_SPACE_NOT_ENOUGH, OTHER_ERROR;

    companion object {
        /**
         * 999 decodes to OTHER_ERROR; other values index values(), so 6 also yields OTHER_ERROR
         * and out-of-range codes throw.
         */
        fun fromCode(code: Int): RecordError {
            return if (code == 999) {
                OTHER_ERROR
            } else {
                values()[code]
            }
        }
    }

    fun toCode(): Int {
        return if (this == OTHER_ERROR) {
            999
        } else {
            ordinal
        }
    }

    fun toGSDKError(): GSDKError{
        // Entries without a branch (UN_PREPARE, DISK_SPACE_NOT_ENOUGH and OTHER_ERROR) fall to
        // -129999 with msg code = N, for example code = 999.
        return when(this){
            NO_ERROR -> WrapperGSDKError.toSuccess()
            EXIT_OR_OUT_OF_MEMORY -> WrapperGSDKError(
                -120000
            )
            RECORD_ERROR -> WrapperGSDKError(
                -120001
            )
            // Shares -120001 with RECORD_ERROR, so only extraErrorCode -1012 tells the two apart.
            DISPLAY_INTERRUPT_ERROR -> WrapperGSDKError(
                -120001,
                extraErrorCode = -1012
            )

            else -> WrapperGSDKError(
                -129999,
                msg = "code = ${toCode()}"
            )
        }
    }
}
