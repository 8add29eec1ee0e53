/*
 * Only constants are defined, read through the companion object. UNKNOWN_ERROR takes the last
 * value of the shared range.
 */
package com.bytedance.ttgame.module.push.api.common

/**
 *
 *     -150000 ~ -159999 通用错误区间
 *        -150001 参数错误
 *        -150002 超出数字限制
 *
 */
class PushErrorCode {
    companion object {
        const val LOCAL_PUSH_PARAM_INVALID = -150001
        const val LOCAL_PUSH_NUM_LIMIT = -150002
        const val UNKNOWN_ERROR = -159999
    }
}
