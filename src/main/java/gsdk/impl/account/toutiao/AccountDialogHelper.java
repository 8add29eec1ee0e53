package gsdk.impl.account.toutiao;

import android.app.Activity;
import android.app.AlertDialog;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;

/**
 * Dialogs telling that a login with one of the account's platforms failed on the network.
 */
public final class AccountDialogHelper {
    private AccountDialogHelper() {
    }

    private static void show(Activity activity, int userType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(LoginPlatformUtil.getPlatformNameByUserType(userType))
                .setMessage(R.string.gsdk_account_network_error)
                .setPositiveButton(R.string.gsdk_account_ok, null)
                .show();
    }

    public static void showErrorDialog(Activity activity, int userType) {
        show(activity, userType);
    }

    public static void showLoginErrorDialog(Activity activity, int userType) {
        show(activity, userType);
    }

    public static void showBindAccountDialog(Activity activity, int userType) {
        show(activity, userType);
    }
}
