/*
 * Issues the account login requests (plain, regional, visitor, visitor upgrade and visitor
 * status), each as a NetworkOnlyBoundResource whose createCall builds the parameter map and picks
 * the endpoint. All requests share one Retrofit created in the constructor. Visitor and upgrade
 * calls add the login id and UI flag from the SDK config service, and the visitor call updates the
 * client UUID before sending. saveUserInfo persists a user record on a background thread and
 * reports nothing back to the caller.
 */
package gsdk.impl.account.toutiao;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;

import java.util.HashMap;

public class LoginRepository implements LoginDataSource {

    private final String logTag = "gsdk_account_login_repository";

    private final IRetrofit retrofit;

    public LoginRepository() {
        // Built once and shared by every request from this repository.
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountBsdkRetrofit();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> cnLogin(HashMap<String, Object> params) {

        return new NetworkOnlyBoundResource<UserInfoResponse>() {

            @Override
            @NonNull
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // The caller's params are passed through unchanged, and this call has no
                // privatization endpoint.
                return retrofit.create(AccountApi.class)
                        .loginCn(true, params);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> visitorLogin(boolean isCreate, @Nullable UserInfoData userInfo) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {

            @Override
            @NonNull
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                HashMap<String, Object> map = new HashMap<>();
                // user_type is fixed at 1 for visitor login; is_create is sent as 1 or 0 rather
                // than as a boolean.
                map.put("user_type", 1);
                map.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                map.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
                map.put("is_create", isCreate ? 1 : 0);
                // The client UUID is updated before the request is built, so the request goes out
                // after the UUID has already changed for this isCreate and user.
                MultiVisitorManager.updateClientUuid(isCreate,userInfo);
                AccountApi api = retrofit.create(AccountApi.class);
                if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
                    return api.visitorLoginPrivatization(true, map);
                }else {
                    return api.visitorLogin(true, map);
                }
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> upgradeVisitor() {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {

            @Override
            @NonNull
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                AccountApi api = retrofit.create(AccountApi.class);
                HashMap<String, Object> map = new HashMap<>();
                map.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                map.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
                // The upgrade has only this one endpoint and ignores the privatization setting.
                return api.visitorUpgradeCn(true, map);
            }
        }.asLiveData();
    }

    @Override
    public void saveUserInfo(UserInfoData userInfo) {
        // Runs on AsyncTask's shared pool, so the write completes after this method returns and
        // callers cannot tell when or whether it succeeded.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // In the i18n flavor ttUserId is replaced by the puid of the first connect
                    // info whose user_type matches the user's type; with no match it keeps its
                    // value.
                    if (FlavorUtilKt.isI18nFlavor() && userInfo.connect_infos != null) {
                        for (ConnectInfoData data : userInfo.connect_infos) {
                            // Example: userType 2 with connect infos (type 1, puid 10) and (type
                            // 2, puid 20) sets ttUserId to 20 and stops there.
                            if (data.user_type == userInfo.userType) {
                                userInfo.ttUserId = data.puid;
                                break;
                            }
                        }
                    }
                    // The passed userInfo itself is changed above, on this background thread,
                    // before a clone of it is inserted.
                    ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao().insertUserInfo(userInfo.clone());
                } catch (Exception e) {
                    // Any failure, including a null userInfo or a missing database service, is
                    // only logged; the record is not saved and nothing is rethrown.
                    LoginLogger.e(logTag, e);
                }
            }
        });

    }

    @Override
    public LiveData<Resource<UserInfoResponse>> login(HashMap<String, Object> params) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {

            @Override
            @NonNull
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                AccountApi api = retrofit.create(AccountApi.class);
                if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
                    // Same choice between privatization and default endpoint as the visitor calls,
                    // with the caller's params passed through as is.
                    return api.loginPrivatization(true, params);
                }else{
                    return api.login(true, params);
                }
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<VisitorStatusResponse>> getVisitorStatus() {
        return new NetworkOnlyBoundResource<VisitorStatusResponse>() {

            @Override
            @NonNull
            protected LiveData<ApiResponse<VisitorStatusResponse>> createCall() {
                AccountApi api = retrofit.create(AccountApi.class);
                if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
                    // Visitor status sends no parameters beyond the leading flag.
                    return api.visitorStatusPrivatization(true);
                }else{
                    return api.visitorStatus(true);
                }
            }
        }.asLiveData();
    }


}
