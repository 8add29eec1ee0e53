/*
 * Static helpers for account errors. One reads a string resource through the application context
 * from the main internal service. Another fetches a network-error user-info response from the
 * error-handling service. The rest classify integer error codes.
 */
package gsdk.impl.account.toutiao;

import android.content.Context;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.api.GAccountToast;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;

public class AccountErrorHelper {

    public static void showNetworkErrorToast(Context context) {
        GAccountToast.newBuilder(context,getString(R.string.gsdk_account_network_error));
    }

    /**
     * Resolves the resource against the application context taken from the module manager, so
     * callers need no context of their own for this lookup.
     */
    private static String getString(int resId) {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(resId);
    }

    public static UserInfoResponse createNetworkErrorResponse() {
        return ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).getNetworkError().createUserInfoResponse();
    }

    /**
     * Only the three codes -1004, -1003 and -1002 return true; any other value, including 0,
     * returns false.
     */
    public static boolean isNetworkError(int code) {
        switch (code) {
            case -1004:
            case -1003:
            case -1002:
                return true;
            default:
                return false;
        }
    }

    public static boolean isVerifyCodeError(int error) {
        return (error==-1011);
    }
}
