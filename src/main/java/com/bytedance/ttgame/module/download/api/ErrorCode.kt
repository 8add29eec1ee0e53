/*
 * Collects the download module's integer error codes as compile-time constants in one singleton
 * object. The leading digit groups them: 1xxx for storage, save path and temp file problems, 2xxx
 * for length and checksum checks, 3xxx for network conditions, 4xxx for HTTP failures, and 9999 as
 * the overall fallback. Each thousand also has an x999 value as its catch-all.
 */
package com.bytedance.ttgame.module.download.api

object ErrorCode {
    /**
     * 空间不足
     */
    const val ERROR_INSUFFICIENT_SPACE = 1001

    /**
     * 获取可用的存储空间出现异常
     */
    const val ERROR_GET_AVAILABLE_SPACE = 1002

    /**
     * 实际进度跟总进度不一样
     */
    const val ERROR_CUR_NOT_EQUALS_TOTAL = 2003

    /**
     * Md5校验不一致
     */
    const val ERROR_MD5_INVALID = 2001

    /**
     * 总长度 <=0
     */
    const val ERROR_TOTAL_BYTES_ZERO = 2002

    /**
     * 无网络连接
     */
    const val ERROR_NETWORK_NOT_AVAILABLE = 3001

    /**
     * 非wifi下只能通过wifi下载
     */
    const val ERROR_ONLY_WIFI = 3002

    /**
     * 地址无效
     */
    const val ERROR_URL_INVALID = 3003

    /**
     * 文件路径非法
     */
    const val ERROR_ILLEGAL_SAVE_PATH = 1101

    /**
     * 网络未授权
     */
    const val ERROR_NO_ACCESS_NETWORK_PERMISSION = 3000

    /**
     * 存储未授权
     */
    const val ERROR_NO_STORAGE_PERMISSION = 1000

    /**
     * 预检查长度失败
     */
    const val ERROR_PRE_CHECK_FILE_LENGTH_FAILED = 2000

    /**
     * 无法获取有效文件路径
     */
    const val ERROR_NO_FILE_PATH = 1100

    /**
     * 保存路径创建失败
     */
    const val ERROR_SAVE_PATH_CREATE_FAILED = 1102

    /**
     * 1106 has no doc comment; it sits in the 11xx range with the save path and temp file codes
     * 1100 to 1107.
     */
    const val ERROR_TARGET_DIR_MKDIR_FAILED = 1106

    /**
     * 下载临时文件创建失败
     */
    const val ERROR_TEMP_FILE_CREATE_FAILED = 1103

    /**
     * 下载临时文件不存在
     */
    const val ERROR_TEMP_FILE_NOT_EXIST = 1104

    /**
     * 将临时文件转为目标文件失败
     */
    const val ERROR_TEMP_TO_TARGET_FAILED = 1105

    /**
     * 起始索引大于结束索引
     */
    const val ERROR_START_END_OFFSET = 1107


    // 未知本地IO异常
    const val ERROR_UNKNOWN_LOCAL_IO = 1999

    // 未知本地异常（非IO）
    const val ERROR_UNKNOWN_LOCAL_EXCEPT_IO = 2999


    // 未知网络异常
    const val ERROR_UNKNOWN_NETWORK = 3999

    // 未知HTTP异常
    const val ERROR_UNKNOWN_HTTP = 4999

    // 未知错误
    const val ERROR_UNKNOWN = 9999


    /**
     * The 31xx and 32xx network subcodes sit below the 3999 catch-all; 3299 closes the 32xx group
     * that 3200, 3210 and 3220 belong to.
     */
    const val ERROR_HTTPS_DATA = 3100

    const val ERROR_NETWORK_TIME_OUT = 3200

    const val ERROR_UNKNOWN_NETWORK_CONNECTION = 3299

    const val ERROR_PROTOCOL = 3220

    const val ERROR_UNKNOWN_HOST = 3210

    // http 异常
    const val ERROR_HTTP_500 = 4500

    /**
     * Each HTTP code is 4000 plus the status, so status 416 maps to 4416.
     */
    const val ERROR_HTTP_416 = 4416

    const val ERROR_HTTP_404 = 4404

    const val ERROR_HTTP_403 = 4403

    const val ERROR_HTTP_401 = 4401


}
