/*
 * Defines the integer error codes the cdkey module reports, as constants on a subclass of
 * ErrorCode. Codes -400001 to -400013 cover request, server and redemption failures, -403001 marks
 * an unavailable network, and -409999 covers any other failure.
 */
package com.bytedance.ttgame.module.cdkey.api

import com.bytedance.ttgame.base.ErrorCode

class CDKErrorCode : ErrorCode() {

    /**
     * These are Kotlin const values, so they are compile-time constants that can be used in when
     * branches and annotations.
     */
    companion object {
        //参数错误
        const val  CDKEY_PARAMS_ERROR: Int = -400001
        //服务器错误
        const val  CDKEY_SERVER_ERROR: Int = -400002
        //验证错误
        const val CDKEY_VALIDATE_ERROR: Int = -400003
        //使用错误
        const val CDKEY_USE_ERROR: Int  = -400004
        //临时错误
        const val CDKEY_TEMPORARY_ERROR: Int = -400005
        //是否使用过
        const val CDKEY_IS_USERD_ERROR: Int = -400006
        //是否是一个批次
        const val  CDKEY_IS_SAME_BATCH_ERROR: Int = -400007
        const val CDKEY_NOT_STARTER_ERROR: Int = -400008
        const val CDKEY_ALREADY_ENDED_ERROR: Int = -400009
        const val CDKEY_NOT_EXIST_ERROR: Int = -400010
        const val CDKEY_SHARK_ERROR: Int = -400011
        const val CDKEY_NOT_ISSUED_ERROR: Int = -400012
        const val CDKEY_USE_CONDITION_FAIL_ERROR: Int = -400013


        //网络不可用
        const val CDKEY_NETWORK_ERROR: Int = -403001
        //其他错误
        const val CDKEY_UNKNOWN_ERROR: Int = -409999
    }
}
