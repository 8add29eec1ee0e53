// Stand-in for the cloud-game module (the cloud runtime host): this machine is no cloud runtime, so
// every login answers with that error.
package com.bytedance.ttgame.module.cloudgame;

import android.app.Activity;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameService;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

public class CloudGameService implements ICloudGameService {
    static final int NOT_CLOUD_RUNTIME = -1;

    @Override
    public void cloudGameLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        if (callback != null) {
            UserInfoResult result = new UserInfoResult();
            result.gsdkError = new GSDKError(NOT_CLOUD_RUNTIME, "not a cloud runtime");
            callback.onFailed(result);
        }
    }

    @Override
    public void cloudGameLoginV2(Activity activity, IAccountCallback<UserInfoResult> callback) {
        cloudGameLogin(activity, callback);
    }

    @Override
    public boolean isCloudRuntime() {
        return false;
    }
}
