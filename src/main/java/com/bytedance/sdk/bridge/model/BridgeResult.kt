package com.bytedance.sdk.bridge.model

import org.json.JSONObject

/**
 * The answer to a bridge call: code 1 success, 0 error, -1 no privilege, -2 method not found,
 * -3 params error.
 */
class BridgeResult(val code: Int, val message: String?, val data: JSONObject?) {

    fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("code", code)
        json.put("msg", message ?: "")
        json.put("data", data ?: JSONObject())
        return json
    }

    companion object {
        const val CODE_SUCCESS = 1
        const val CODE_ERROR = 0
        const val CODE_NO_PRIVILEGE = -1
        const val CODE_METHOD_NOT_FOUND = -2
        const val CODE_PARAMS_ERROR = -3

        @JvmOverloads
        fun createSuccessResult(data: JSONObject? = null, msg: String? = null) =
            BridgeResult(CODE_SUCCESS, msg, data)

        @JvmOverloads
        fun createErrorResult(msg: String? = null, data: JSONObject? = null) =
            BridgeResult(CODE_ERROR, msg, data)

        @JvmOverloads
        fun createNoPrivilegeResult(msg: String? = null, data: JSONObject? = null) =
            BridgeResult(CODE_NO_PRIVILEGE, msg, data)

        @JvmOverloads
        fun createMethodNotFoundResult(msg: String? = null, data: JSONObject? = null) =
            BridgeResult(CODE_METHOD_NOT_FOUND, msg, data)

        @JvmOverloads
        fun createParamsErrorResult(msg: String? = null, data: JSONObject? = null) =
            BridgeResult(CODE_PARAMS_ERROR, msg, data)
    }
}
