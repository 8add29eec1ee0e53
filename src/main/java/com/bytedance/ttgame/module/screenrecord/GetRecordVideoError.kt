/*
 * Result codes for fetching a recorded video, which convert to integers and to GSDKError values.
 */
package com.bytedance.ttgame.module.screenrecord

import com.bytedance.ttgame.base.GSDKError

enum class GetRecordVideoError {
    SUCCESS,
    FILE_NOT_EXIST,
    MUX_ERROR,
    ROUND_ID_ERROR,
    OTHER_ERROR;

    companion object{
        /**
         * Inverse of toCode: 999 gives OTHER_ERROR and 0 to 3 give the matching entry. 4 also
         * gives OTHER_ERROR by ordinal, and any other code throws.
         */
        fun fromCode(code:Int): GetRecordVideoError {
            return if(code == 999) OTHER_ERROR else GetRecordVideoError.values()[code]
        }
    }

    fun toCode():Int {
        return if(this == OTHER_ERROR) 999 else this.ordinal
    }

    /**
     * msg is used only for OTHER_ERROR.
     */
    fun toGSDKError(msg:String = ""): GSDKError {
        return when(this){
            SUCCESS -> WrapperGSDKError.toSuccess()
            FILE_NOT_EXIST -> WrapperGSDKError(-120006)
            MUX_ERROR -> WrapperGSDKError(-129999, extraErrorCode = -1001)
            ROUND_ID_ERROR -> WrapperGSDKError(-120004)
            else -> {
                WrapperGSDKError(-129999, msg = msg)
            }

        }
    }
}
