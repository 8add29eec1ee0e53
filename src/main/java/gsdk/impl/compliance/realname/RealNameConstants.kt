package gsdk.impl.compliance.realname

/**
 * 实名认证模块常量定义
 */
object RealNameConstants {
    /**
     * logger tag
     */
    const val TAG = "gsdk_realname"
}
