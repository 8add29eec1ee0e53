/*
 * Turns an IP-lookup result code into a GSDKError: code 0 becomes success, and every other code
 * becomes an IP-fetch failure that carries the original code, message and log id.
 */
package gsdk.impl.main.DEFAULT;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.loccom.api.common.LocationCommonErrorCode;

public class IpErrorHelper {

    public static GSDKError createIpError(int errorCode, String errorMsg, String logId) {
        int egsCode = LocationCommonErrorCode.GET_IP_FAIL;
        // Only errorCode 0 passes this test. Every other value, -211030 included, becomes
        // GET_IP_FAIL.
        if (errorCode != -211030 && errorCode == 0) {
            return new GSDKError(0, "成功");
        }

        return new GSDKError(egsCode, "IP获取失败", errorCode, errorMsg, logId);
    }

    public static GSDKError createIpError(int errorCode, String errorMsg) {
        // Uses an empty log id when the caller has none.
        return createIpError(errorCode, errorMsg, "");
    }

}
