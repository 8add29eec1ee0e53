/*
 * Implements IAccountErrorHandleService with one factory object for each error kind: close,
 * client, network, cancel, shark and success. Each is held in a final field, and its getter
 * returns that same instance on every call. Each factory builds a new GSDKError with a fixed
 * primary code; the client, network, cancel and shark factories also set an extra code and extra
 * message. The network factory chooses its extra code from the net service's effective connection
 * type or the throwable's class. It chooses a localized message depending on whether
 * CertDateInvalidUtlis flags the throwable's message. Every public method runs its work between
 * moduleApiMonitor.onApiEnter and onApiExit, passing identical descriptor strings to both.
 */
package com.bytedance.ttgame.module.account.channel.toutiao;

import androidx.annotation.NonNull;

import com.bytedance.frameworks.baselib.network.http.exception.BufferQueue;
import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.INetService;
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.sdk.module.utils.CertDateInvalidUtlis;

public class AccountErrorHandleService implements IAccountErrorHandleService {
    /**
     * Returns a new error on each call, with primary code -102801 and an empty message.
     */
    private final CloseError closeError = new CloseError() {
        @Override
        public GSDKError createGSDKError() {
            return new GSDKError(-102801, "");
        }
    };
    /**
     * Client errors always use primary code -105999 and a localized message read from app
     * resources; the caller's code and text go into the extra fields.
     */
    private final ClientError clientError = new ClientError() {
        @NonNull
        @Override
        public GSDKError createGSDKError(String clientErrorMsg) {
            // The one-argument form passes -105999 as the extra code as well, so primary and extra
            // codes match.
            return createGSDKError(-105999, clientErrorMsg);
        }

        @Override
        public GSDKError createGSDKError(int accountErrorCode, String clientErrorMsg) {
            // Reads the string through ModuleManager's app context, so calling this before that
            // context is set up will fail.
            return new GSDKError(-105999, ModuleManager.INSTANCE.getAppContext().getResources().getString(R.string.gsdk_account_client_error), accountErrorCode, clientErrorMsg);
        }
    };
    private final NetworkError networkError = new NetworkError() {
        @Override
        public GSDKError createGSDKError() {
            // With a null throwable, the extra code depends only on the connection type, the
            // message is the general network error string, and the extra message is "".
            return createGSDKError(null);
        }

        @Override
        public int getNetworkErrorCode(Throwable throwable) {
            INetService netService = ModuleManager.INSTANCE.getService(INetService.class);
            if (netService != null && (netService.getNetEffectiveConnectionType() == -1 || netService.getNetEffectiveConnectionType() == 1) || throwable instanceof BufferQueue) {
                return -3011;
            } else {
                return -3000;
            }
        }

        @Override
        public String getNetworkErrorGMsg(Throwable throwable) {
            // The two branches reach resources through different services, IMainInternalService
            // and ICoreInternalService, and neither result is null-checked.
            if (throwable != null && CertDateInvalidUtlis.isCertDateInvalid(throwable.getMessage())) {
                return ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid);
            } else {
                return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
            }
        }

        @Override
        public GSDKError createGSDKError(Throwable throwable) {
            if (throwable != null && CertDateInvalidUtlis.isCertDateInvalid(throwable.getMessage())) {
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid);
            } else {
                ModuleManager.INSTANCE.getService(ICoreInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
            }
            String errorMsg = getNetworkErrorGMsg(throwable);
            // Primary code -103001; the extra code and message come from the two helpers above,
            // and the extra message is the throwable's own message or "" when there is none.
            return new GSDKError(-103001, errorMsg, getNetworkErrorCode(throwable), throwable != null ? throwable.getMessage() : "");
        }
    };
    private final CancelError cancelError = new CancelError() {
        @Override
        public GSDKError createGSDKError(String method) {
            // Delegates with a null extra message.
            return createGSDKError(method, null);
        }

        @Override
        public GSDKError createGSDKError(String method, String message) {
            // The method name becomes the error's message, and -1001 is always the extra code.
            return new GSDKError(-100001, method, -1001, message);
        }
    };
    private final SharkError sharkError = new SharkError() {
        @Override
        public GSDKError createGSDKError(int code, String message) {
            // Puts the caller's code in the extra code under primary -105062, and uses the same
            // message for both message and extra message.
            return new GSDKError(-105062, message, code, message);
        }
    };
    private final Success success = new Success() {
        @Override
        public GSDKError createGSDKError() {
            // Code 0 with the message "success"; a new object is built on each call.
            return new GSDKError(0, "success");
        }
    };
    /**
     * Public and shared by every method below, so all enter and exit events of this instance go
     * through this one monitor.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();


    @Override
    public GSDKError convertError(int gCode, String msg) {
        // The strings name the module, interface, implementation, method, parameter types and
        // return type; the exit call repeats them exactly so the two events describe the same
        // call.
        moduleApiMonitor.onApiEnter("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "convertError", new String[]{"int", "java.lang.String"}, "com.bytedance.ttgame.base.GSDKError");
        GSDKError enterApi = new GSDKError(gCode, msg);
        // Exit is recorded after the result is built and before it is returned; the work between
        // the two calls cannot throw, so each enter has a matching exit.
        moduleApiMonitor.onApiExit("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "convertError", new String[]{"int", "java.lang.String"}, "com.bytedance.ttgame.base.GSDKError");
        return enterApi;
    }

    @Override
    public CancelError getCancelError() {
        moduleApiMonitor.onApiEnter("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getCancelError", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$CancelError");
        CancelError enterApi = cancelError;
        moduleApiMonitor.onApiExit("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getCancelError", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$CancelError");
        return enterApi;
    }

    @Override
    public ClientError getClientError() {
        moduleApiMonitor.onApiEnter("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getClientError", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$ClientError");
        ClientError enterApi = clientError;
        moduleApiMonitor.onApiExit("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getClientError", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$ClientError");
        return enterApi;
    }

    @Override
    public CloseError getCloseError() {
        moduleApiMonitor.onApiEnter("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getCloseError", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$CloseError");
        CloseError enterApi = closeError;
        moduleApiMonitor.onApiExit("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getCloseError", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$CloseError");
        return enterApi;
    }

    @Override
    public NetworkError getNetworkError() {
        moduleApiMonitor.onApiEnter("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getNetworkError", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$NetworkError");
        NetworkError enterApi = networkError;
        moduleApiMonitor.onApiExit("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getNetworkError", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$NetworkError");
        return enterApi;
    }

    @Override
    public SharkError getSharkError() {
        moduleApiMonitor.onApiEnter("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getSharkError", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$SharkError");
        SharkError enterApi = sharkError;
        moduleApiMonitor.onApiExit("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getSharkError", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$SharkError");
        return enterApi;
    }

    @Override
    public Success getSuccess() {
        moduleApiMonitor.onApiEnter("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getSuccess", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$Success");
        Success enterApi = success;
        moduleApiMonitor.onApiExit("account:impl:DEFAULT", "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService", "com.bytedance.ttgame.module.account.channel.toutiao.AccountErrorHandleService", "getSuccess", new String[]{}, "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService$Success");
        return enterApi;
    }
}
