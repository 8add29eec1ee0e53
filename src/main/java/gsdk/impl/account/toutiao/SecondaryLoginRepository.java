/*
 * Sends the second-step login requests that reuse a stored token, one for the regional flow and
 * one for the international flow, each wrapped as a NetworkOnlyBoundResource. Both build their
 * maps from the given UserInfoData plus login id, UI flag and login type from the SDK config
 * service; only the international call adds user type, user id and the sc flag, updates the client
 * UUID for visitor users and honors the privatization host setting.
 */
package gsdk.impl.account.toutiao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;

import java.util.HashMap;

public class SecondaryLoginRepository implements SecondaryLoginDataSource {

    private final String logTag = "gsdk_account_secondary_login_repository";

    private UserInfoDao userInfoDao;
    private final IRetrofit retrofit;

    public SecondaryLoginRepository() {
        try {
            // A failed database lookup is logged and leaves userInfoDao null instead of aborting
            // construction.
            userInfoDao = ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao();
        } catch (Exception e) {
            LoginLogger.e(logTag, e);
        }
        // Unlike the DAO lookup, a failure creating the Retrofit is not caught and propagates out
        // of the constructor.
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountBsdkRetrofit();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> secondLoginCn(UserInfoData userInfo) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @Override
            @NonNull
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                HashMap<String, Object> map = new HashMap<>();
                // userInfo is read only when createCall runs, so it must be non-null by then, and
                // its current field values are what get sent.
                map.put("token", userInfo.token);
                map.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                map.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
                map.put("is_cloud_game_login", userInfo.isCloudGameLogin);
                // login_type is the value last stored in the SDK config, for example by
                // LoginPlatform.login when the user tapped a platform.
                map.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                return retrofit.create(AccountApi.class)
                        .secondLoginCn(true, map);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> secondLoginI18n(UserInfoData userInfo) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {

            @Override
            @NonNull
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("token", userInfo.token);
                map.put("user_type", userInfo.userType);
                map.put("user_id", userInfo.userId);
                map.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                map.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
                map.put("is_sc_login", userInfo.isScLogin);
                map.put("is_cloud_game_login", userInfo.isCloudGameLogin);
                map.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                // A userType of 1 marks a visitor account, whose client UUID is refreshed from the
                // stored user before the request is built.
                if(userInfo.userType == 1){
                    MultiVisitorManager.updateClientUuidFromUser(userInfo);
                }
                AccountApi api = retrofit.create(AccountApi.class);
                // Only the international flow has a privatization endpoint; secondLoginCn always
                // uses its single endpoint.
                if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost() ) {
                    return api.secondLoginI18nPrivatization(true, map);
                }else {
                    return api.secondLoginI18n(true, map);
                }
            }
        }.asLiveData();
    }
}
