/*
 * Maps an internal result code to a GSDKError that carries both the mapped and the original code;
 * any unlisted code becomes -409999 and a null message becomes "failed".
 */
@file:JvmName("GsdkErrorMapper")

package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.base.GSDKError

// 将内部结果码映射为 GSDK 错误码
fun toGsdkError(code: Int, message: String?, additionalInfo: String): GSDKError {
    val gsdkErrCode = when (code) {
        -1 -> -403001
        1 -> -400001
        2 -> -400002
        3 -> -400003
        4 -> -400004
        5 -> -400005
        100 -> -400006
        101 -> -400007
        102 -> -400008
        103 -> -400009
        104 -> -400010
        105 -> -400011
        106 -> -400012
        107 -> -400013
        else -> -409999
    }
    // For example, code 100 with message null gives GSDKError(-400006, "failed", 100, "failed",
    // additionalInfo).
    return GSDKError(
            gsdkErrCode, message ?: "failed",
            code, message ?: "failed", additionalInfo)
}
