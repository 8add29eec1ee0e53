package gsdk.impl.compliance.agegate

import com.bytedance.ttgame.base.GSDKError

/**
 * judgeAgeGate calls exactly one of these per request, unless its callback is null.
 */
interface AgeGateCallback {

    /**
     * 回调返回年龄门判定结果
     * @param serverTimestamp 当前服务端时间戳（秒级）
     * @param windowType 年龄窗口样式类型
     * @param ageLimit 年龄门最低限制
     * @param isInCoolingPeriod 是否处于冷静期内
     */
    fun onAgeGateResult(serverTimestamp: Long, windowType: Int, ageLimit: Int, isInCoolingPeriod: Boolean)

    /**
     * 出现错误时，返回错误信息 error
     * @param error 错误信息
     */
    fun onAgeGateError(error: GSDKError?)
}
