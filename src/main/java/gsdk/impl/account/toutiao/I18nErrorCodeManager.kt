/*
 * Maps raw error codes from login and account calls to gsdk error codes, and stores or reads back
 * the original codes as a JSON string. Each mapper is a plain when over the input. Code 7 and the
 * group -1005, -12 to -15 map to the same results in every mapper, and any unlisted code gives
 * -100999. Only the auth and switch converters log their conversions. getOriginErrorCodesString
 * writes four keys, and parseOriginErrorCodes reads those keys back, falling back to
 * UNKNOWN_ERROR_CODE or an empty string.
 */
package gsdk.impl.account.toutiao

import com.bytedance.sdk.account.api.call.UserApiResponse
import com.bytedance.ttgame.module.account.api.LoginLogger
import org.json.JSONObject

/**
 * gsdk error code management for switch login and auth login.
 */
internal object I18nErrorCodeManager {
    /**
     * Used only by the auth and switch converters when logging a conversion.
     */
    private const val TAG = "gsdk_account_i18n_error_code_manager"

    /**
     * The unknown error code.
     */
    const val UNKNOWN_ERROR_CODE = Int.MIN_VALUE.toInt()

    /**
     * Example: -13 gives -103001, 7 gives -100011 and 0 gives -100999.
     */
    @JvmStatic
    fun mapLoginErrorCode(error: Int): Int {
        return when (error) {
            7 -> -100011
            -1005, -15, -14, -13, -12 -> -103001
            else -> {
                -100999
            }
        }
    }

    /**
     * Returns the same value as mapLoginErrorCode for every input.
     */
    @JvmStatic
    fun mapLoginErrorCodeAlt(error: Int): Int {
        return when (error) {
            7 -> -100011
            -1005, -15, -14, -13, -12 -> -103001
            else -> -100999
        }
    }

    /**
     * Whether the code is one of those mapped to -103001.
     */
    @JvmStatic
    fun isRetryableLoginError(code: Int): Boolean =  when (code) {
        -1005 -> true
        -15, -14, -13, -12 -> true
        else -> false
    }

    /**
     * Returns the same value as mapLoginErrorCode for every input.
     */
    @JvmStatic
    fun mapLoginErrorCodeBasic(error: Int): Int {
        return when (error) {
            7 -> -100011
            -1005, -15, -14, -13, -12 -> -103001
            else -> {
                -100999
            }
        }
    }

    /**
     * A null input reaches the else branch and gives -100999. Codes -105020 and -105022 pass
     * through unchanged, and -1001 and -1004 both give -100002.
     */
    @JvmStatic
    fun convertAuthLoginErrorCode(error: Int?): Int {
        var errorCode: Int
        when (error) {
            1902 -> {
                errorCode = -100003
            }
            -1005, -12, -13, -14, -15 -> errorCode = -103001
            7 -> errorCode = -100011
            2016 -> errorCode = -100008
            -105020 -> {
                errorCode = -105020
            }
            -105022 -> errorCode = -105022
            -1001, -1004 -> {
                errorCode = -100002
            }
            else -> errorCode = -100999
        }
        LoginLogger.d(TAG, "getAuthLoginErrorGCode -> convert $error to $errorCode")
        return errorCode
    }

    /**
     * Uses the same table as mapLoginErrorCode, with a log line added.
     */
    @JvmStatic
    fun convertSwitchLoginErrorCode(error: Int): Int {
        var errorCode: Int
        when (error) {
            -1005, -12, -13, -14, -15 -> errorCode = -103001
            7 -> errorCode = -100011
            else -> errorCode = -100999
        }
        LoginLogger.d(TAG, "getSwitchLoginErrorGCode -> convert $error to $errorCode")
        return errorCode
    }

    @JvmStatic
    fun getOriginErrorCodesString(apiCallResult: UserApiResponse?): String {
        // A null result gives an empty string, which parseOriginErrorCodes treats as no data.
        if (apiCallResult == null) {
            return ""
        }
        val originErrorCodes = JSONObject()
        try {
            originErrorCodes.put("error", apiCallResult.error)
            originErrorCodes.put("errorMsg", apiCallResult.errorMsg)
            originErrorCodes.put("detailErrorCode", apiCallResult.mDetailErrorCode)
            originErrorCodes.put("detailErrorMsg", apiCallResult.mDetailErrorMsg)
        } catch (e: Exception) {
            return ""
        }
        return originErrorCodes.toString()
    }

    /**
     * 1009 and 1033 share -100014; 1011 and 2016 map to the same values as in the passport and
     * account mappers.
     */
    fun mapTtErrorCode(error: Int): Int {
        return when (error) {
            1009, 1033 -> -100014
            1034 -> -100015
            1011 -> -100012
            1031 -> -100013
            2016 -> -100008
            7 -> -100011
            -1005, -15, -14, -13, -12 -> -103001
            else -> -100999
        }
    }

    /**
     * 1023 and 1320 both give -100016, while mapAccountErrorCode maps only 1023 there and sends
     * 1320 to -100999.
     */
    fun mapPassportErrorCode(error: Int): Int {
        return when (error) {
            1023, 1320 -> -100016
            1044 -> -100017
            1206 -> -100018
            1011 -> -100012
            2016 -> -100008
            7 -> -100011
            -1005, -15, -14, -13, -12 -> -103001
            else -> -100999
        }
    }

    @JvmStatic
    fun parseOriginErrorCodes(originErrors: String?): OriginErrorCodes {
        val originErrorCodes = OriginErrorCodes()
        // Null or empty input returns an object holding only the defaults.
        if (originErrors == null || originErrors.isEmpty()) {
            return originErrorCodes
        }
        try {
            // Malformed JSON throws here and all defaults are kept; a missing key falls back to
            // its default through the opt calls.
            val originErrorCodesObj = JSONObject(originErrors)
            originErrorCodes.error =
                originErrorCodesObj.optInt("error", UNKNOWN_ERROR_CODE)
            originErrorCodes.errorMsg =
                originErrorCodesObj.optString("errorMsg", "")
            originErrorCodes.detailErrorCode =
                originErrorCodesObj.optInt("detailErrorCode", UNKNOWN_ERROR_CODE)
            originErrorCodes.detailErrorMsg =
                originErrorCodesObj.optString("detailErrorMsg", "")
        } catch (e: Exception) {
            return originErrorCodes
        }
        return originErrorCodes
    }

    /**
     * 1047 and 1079 share -100021; 1703 and 1704 map to adjacent codes -100019 and -100020.
     */
    fun mapAccountErrorCode(error: Int): Int {
        return when (error) {
            1047, 1079 -> -100021
            1023 -> -100016
            1044 -> -100017
            1010 -> -100022
            1011 -> -100012
            1703 -> -100019
            1704 -> -100020
            2016 -> -100008
            -1005, -15, -14, -13, -12 -> -103001
            7 -> -100011
            else -> -100999
        }
    }

    /**
     * The origin gsdk error codes.
     */
    data class OriginErrorCodes(
        var error: Int = UNKNOWN_ERROR_CODE,
        var errorMsg: String = "",
        var detailErrorCode: Int = UNKNOWN_ERROR_CODE,
        var detailErrorMsg: String = ""
    )
}
