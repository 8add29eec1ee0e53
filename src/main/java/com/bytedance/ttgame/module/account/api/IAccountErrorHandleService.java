package com.bytedance.ttgame.module.account.api;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Builds the GSDKError of each kind of account failure (network, client, cancel, closed panel,
 * captcha) and of success.
 */
public interface IAccountErrorHandleService extends IModuleApi {

    GSDKError convertError(int gCode, String msg);

    CancelError getCancelError();

    ClientError getClientError();

    CloseError getCloseError();

    NetworkError getNetworkError();

    SharkError getSharkError();

    Success getSuccess();

    interface CloseError {
        GSDKError createGSDKError();
    }

    interface ClientError {
        GSDKError createGSDKError(String clientErrorMsg);

        GSDKError createGSDKError(int accountErrorCode, String clientErrorMsg);
    }

    interface NetworkError {
        GSDKError createGSDKError();

        int getNetworkErrorCode(Throwable throwable);

        String getNetworkErrorGMsg(Throwable throwable);

        GSDKError createGSDKError(Throwable throwable);
    }

    interface CancelError {
        GSDKError createGSDKError(String method);

        GSDKError createGSDKError(String method, String message);
    }

    interface SharkError {
        GSDKError createGSDKError(int code, String message);
    }

    interface Success {
        GSDKError createGSDKError();
    }
}
