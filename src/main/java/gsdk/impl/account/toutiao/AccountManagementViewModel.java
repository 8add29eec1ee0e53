package gsdk.impl.account.toutiao;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;

import java.util.HashMap;

/**
 * Bind, unbind and forced rebind of the account management screen. Each request's result comes
 * through its result live data; the screen posts what it decided from it to the matching
 * response live data, which ends the screen.
 */
public class AccountManagementViewModel extends ViewModel {
    private final MutableLiveData<HashMap<String, Object>> bindRequest = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, Object>> unbindRequest = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, Object>> forceBindRequest = new MutableLiveData<>();
    private final LiveData<Resource<UserInfoResponse>> bindResult =
            Transformations.switchMap(bindRequest, params -> request(params, Kind.BIND));
    private final LiveData<Resource<UserInfoResponse>> unbindResult =
            Transformations.switchMap(unbindRequest, params -> request(params, Kind.UNBIND));
    private final LiveData<Resource<UserInfoResponse>> forceBindResult =
            Transformations.switchMap(forceBindRequest, params -> request(params, Kind.FORCE_BIND));
    private final MutableLiveData<UserInfoResponse> bindResponse = new MutableLiveData<>();
    private final MutableLiveData<UserInfoResponse> unbindResponse = new MutableLiveData<>();
    private final MutableLiveData<UserInfoResponse> rebindResponse = new MutableLiveData<>();

    private enum Kind { BIND, UNBIND, FORCE_BIND }

    private static LiveData<Resource<UserInfoResponse>> request(HashMap<String, Object> params, Kind kind) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
                AccountApi api = retrofitService.createAccountBsdkRetrofit().create(AccountApi.class);
                String path = retrofitService.useAccountPrivatizationHost() ? "v3" : "sdk";
                switch (kind) {
                    case UNBIND:
                        return api.unbind(path, true, params);
                    case FORCE_BIND:
                        return api.forceBind(path, true, params);
                    default:
                        return api.bind(path, true, params);
                }
            }
        }.asLiveData();
    }

    public void bind(HashMap<String, Object> params) {
        bindRequest.setValue(params);
    }

    public void unbind(HashMap<String, Object> params) {
        unbindRequest.setValue(params);
    }

    public void forceBind(HashMap<String, Object> params) {
        forceBindRequest.setValue(params);
    }

    public LiveData<Resource<UserInfoResponse>> getBindResult() {
        return bindResult;
    }

    public LiveData<Resource<UserInfoResponse>> getUnbindResult() {
        return unbindResult;
    }

    public LiveData<Resource<UserInfoResponse>> getForceBindResult() {
        return forceBindResult;
    }

    public MutableLiveData<UserInfoResponse> getBindResponse() {
        return bindResponse;
    }

    public MutableLiveData<UserInfoResponse> getUnbindResponse() {
        return unbindResponse;
    }

    public MutableLiveData<UserInfoResponse> getRebindResponse() {
        return rebindResponse;
    }
}
