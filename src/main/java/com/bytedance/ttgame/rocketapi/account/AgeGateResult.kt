/*
 * Carries an age-gate result: an optional error plus timestamp, window type, age limit and
 * cooling-period flag, each defaulting to zero or false.
 */
package com.bytedance.ttgame.rocketapi.account

import androidx.annotation.Keep
import com.bytedance.ttgame.base.GSDKError

@Keep
data class AgeGateResult(
    /*
     * 返回的错误
     */
    val gsdkError: GSDKError?,

    /*
     * 获取年龄防沉迷的时间戳
     */
    val currentTimeStamp:  Long = 0,

    /*
     * 防沉迷时间窗口类型
     */
    val windowType: Int = 0, // Int 类型

    /*
     *防沉迷限制的年龄大小
     */
    val limitAge: Int= 0, // Int 类型

    /*
     * 现在是否处于冷静期
     */
    val isInCoolingPeriod: Boolean = false
)
