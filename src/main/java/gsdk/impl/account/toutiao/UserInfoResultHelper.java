/*
 * Builds TTUserInfoResult values, either from the user currently held by TTAccountLoginManager or
 * from an empty TTUserInfo, and copies a user's id and token into the SDK config.
 */
package gsdk.impl.account.toutiao;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

public class UserInfoResultHelper {

    /**
     * The data is whatever the login manager holds at call time, and the given error is attached
     * unchanged.
     */
    public TTUserInfoResult buildSuccessResult(GSDKError error) {
        TTUserInfoResult result = new TTUserInfoResult();
        result.data = TTAccountLoginManager.getInstance().getUserInfo();
        result.gsdkError = error;
        return result;
    }

    public TTUserInfoResult buildEmptyResult(GSDKError error) {
        TTUserInfoResult result = new TTUserInfoResult();
        // A non-null empty TTUserInfo, so callers can read result.data without a null check.
        TTUserInfo userInfo = new TTUserInfo();
        result.data = userInfo;
        result.gsdkError = error;
        return result;
    }

    public void saveUserInfo(UserInfoData userInfoData) {
        if (userInfoData == null) {
            // A null user clears the config's user info instead of writing ids; the custom log
            // headers are refreshed after either branch.
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();
        } else {
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(userInfoData.userId);
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setTtToken(userInfoData.token);
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
    }
}
