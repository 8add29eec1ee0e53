/*
 * Module API that turns failures from several sources into the SDK's own error types. The
 * convertPassportError overloads map passport-side responses and queues to a GSDKError, and the
 * convertPassportErrorToUserInfoResponse companions wrap the same inputs in a UserInfoResponse.
 * convertServerError and convertError handle server and user-info responses. The nested
 * ClientError, NetworkError and CloseError factories are reached through their getters and build a
 * UserInfoResponse for client, network and close failures. Only signatures are declared here; the
 * behaviour comes from the implementing class.
 */
package com.bytedance.ttgame.module.account.toutiao.account.api;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.platform.base.BufferQueue;
import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.LogoutDeviceResponse;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;

public interface ITTAccountErrorHandleService extends IModuleApi {



    /**
     * Overloads are picked at compile time by the declared type of the argument, not its runtime
     * type.
     */
    GSDKError convertPassportError(UserApiResponse data);

    UserInfoResponse convertPassportErrorToUserInfoResponse(UserApiResponse data);

    GSDKError convertPassportError(BaseApiResponse data);

    UserInfoResponse convertPassportErrorToUserInfoResponse(BaseApiResponse data);

    GSDKError convertPassportError(TTSwitchAccountResponse data);


    GSDKError convertPassportError(BufferQueue data);

    UserInfoResponse convertPassportErrorToUserInfoResponse(BufferQueue data);


    GSDKError convertServerError(BaseResponse response);

    GSDKError convertServerError(LogoutDeviceResponse data);

    GSDKError convertError(UserInfoResponse data);


    boolean isNumeric(String str);

    ClientError getClientError();

    NetworkError getNetworkError();

    CloseError getCloseError();

    boolean isCustomPassportError(int errorCode);
    interface ClientError{
        UserInfoResponse createUserInfoResponse(String content);

    }

    interface NetworkError{

        UserInfoResponse createUserInfoResponse();

        /**
         * Three NetworkError variants: no details, a message with a cause and a result string, or
         * only a cause with a result string.
         */
        UserInfoResponse createUserInfoResponse(String message, Throwable e , String result);

        UserInfoResponse createUserInfoResponse(Throwable e, String result);

    }

    interface CloseError{
        UserInfoResponse createUserInfoResponse();

    }
}
