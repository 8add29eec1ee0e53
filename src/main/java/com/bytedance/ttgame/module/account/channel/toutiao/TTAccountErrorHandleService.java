package com.bytedance.ttgame.module.account.channel.toutiao;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.platform.base.BufferQueue;
import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.LogoutDeviceResponse;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;

import gsdk.impl.account.toutiao.I18nErrorCodeManager;

/**
 * Errors of the account (passport) level as GSDKError and UserInfoResponse. A passport answer keeps
 * the passport's code and message as the extra code and message; its top code comes from
 * I18nErrorCodeManager's tables. A server answer's code goes through ServerErrorCodeMapping.
 */
public class TTAccountErrorHandleService implements ITTAccountErrorHandleService {
    /** GSDK's own error codes are six-digit negatives; a platform may pass one through. */
    private static final int GSDK_CODE_LIMIT = -100000;

    private static String string(int resId) {
        return ModuleManager.INSTANCE.getAppContext().getResources().getString(resId);
    }

    private static UserInfoResponse response(GSDKError error, String logId) {
        UserInfoResponse response = new UserInfoResponse(error.getCode(), error.getMessage());
        response.errorCode = error.getExtraErrorCode();
        response.errorMsg = error.getExtraErrorMessage();
        response.detailErrorCode = error.getExtraErrorCode();
        response.detailErrorMsg = error.getExtraErrorMessage();
        response.logId = logId;
        response.isServerError = false;
        return response;
    }

    @Override
    public GSDKError convertPassportError(UserApiResponse data) {
        if (data == null) {
            return getClientErrorGSDKError("passport response is null");
        }
        return new GSDKError(I18nErrorCodeManager.convertAuthLoginErrorCode(data.error), data.errorMsg, data.error,
                data.mDetailErrorMsg);
    }

    @Override
    public UserInfoResponse convertPassportErrorToUserInfoResponse(UserApiResponse data) {
        return response(convertPassportError(data), data == null ? null : data.logId);
    }

    @Override
    public GSDKError convertPassportError(BaseApiResponse data) {
        if (data == null) {
            return getClientErrorGSDKError("passport response is null");
        }
        return new GSDKError(I18nErrorCodeManager.INSTANCE.mapPassportErrorCode(data.error), data.errorMsg, data.error,
                data.mDetailErrorMsg);
    }

    @Override
    public UserInfoResponse convertPassportErrorToUserInfoResponse(BaseApiResponse data) {
        return response(convertPassportError(data), data == null ? null : data.logId);
    }

    @Override
    public GSDKError convertPassportError(TTSwitchAccountResponse data) {
        if (data == null || data.data == null) {
            return getClientErrorGSDKError("switch response is null");
        }
        return new GSDKError(I18nErrorCodeManager.convertSwitchLoginErrorCode(data.data.error_code), data.message,
                data.data.error_code, data.data.description);
    }

    @Override
    public GSDKError convertPassportError(BufferQueue data) {
        if (data == null) {
            return getClientErrorGSDKError("authorization response is null");
        }
        if (data.isCancel) {
            return ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getCancelError()
                    .createGSDKError("authorize", data.platformErrorMsg);
        }
        int platformCode = isNumeric(data.platformErrorCode) ? Integer.parseInt(data.platformErrorCode) : -105999;
        int code = isCustomPassportError(platformCode) ? platformCode : -105999;
        return new GSDKError(code, data.platformErrorMsg, platformCode, data.platformErrorMsg);
    }

    @Override
    public UserInfoResponse convertPassportErrorToUserInfoResponse(BufferQueue data) {
        return response(convertPassportError(data), null);
    }

    @Override
    public GSDKError convertServerError(BaseResponse response) {
        if (response == null) {
            return new GSDKError(-104999, "response is null", -104999, "response is null");
        }
        return new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(response.code), response.message,
                response.code, response.message);
    }

    @Override
    public GSDKError convertServerError(LogoutDeviceResponse data) {
        return convertServerError((BaseResponse) data);
    }

    /**
     * A response the client built for a failure (isServerError false) already carries GSDK codes;
     * a server answer's code is mapped, code 0 staying 0.
     */
    @Override
    public GSDKError convertError(UserInfoResponse data) {
        if (data == null) {
            return getClientErrorGSDKError("response is null");
        }
        if (!data.isServerError) {
            return new GSDKError(data.code, data.message, data.errorCode, data.errorMsg);
        }
        int code = data.code == 0 ? 0 : ServerErrorCodeMapping.convertServerErrorCode(data.code);
        return new GSDKError(code, data.message, data.code, data.message);
    }

    @Override
    public boolean isNumeric(String str) {
        return str != null && str.matches("-?\\d+");
    }

    @Override
    public boolean isCustomPassportError(int errorCode) {
        return errorCode <= GSDK_CODE_LIMIT;
    }

    private GSDKError getClientErrorGSDKError(String message) {
        return ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getClientError().createGSDKError(message);
    }

    private final ClientError clientError = content -> response(getClientErrorGSDKError(content), null);

    private final NetworkError networkError = new NetworkError() {
        private UserInfoResponse create(Throwable e, String requestUrl) {
            GSDKError error = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getNetworkError()
                    .createGSDKError(e);
            UserInfoResponse response = response(error, null);
            response.throwable = e;
            response.requestUrl = requestUrl;
            return response;
        }

        @Override
        public UserInfoResponse createUserInfoResponse() {
            return create(null, null);
        }

        @Override
        public UserInfoResponse createUserInfoResponse(String message, Throwable e, String result) {
            UserInfoResponse response = create(e, result);
            if (message != null) {
                response.errorMsg = message;
            }
            return response;
        }

        @Override
        public UserInfoResponse createUserInfoResponse(Throwable e, String result) {
            return create(e, result);
        }
    };

    private final CloseError closeError = () -> {
        UserInfoResponse response = new UserInfoResponse(-102801, string(R.string.gsdk_account_cancel));
        response.isServerError = false;
        return response;
    };

    @Override
    public ClientError getClientError() {
        return clientError;
    }

    @Override
    public NetworkError getNetworkError() {
        return networkError;
    }

    @Override
    public CloseError getCloseError() {
        return closeError;
    }
}
