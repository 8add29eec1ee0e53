/*
 * Builds the network request that binds a visitor account, exposed as LiveData of a Resource
 * wrapping a UserInfoResponse. The single Retrofit instance is made once, in the constructor, and
 * every bindVisitor call reuses it; the call sends user_type as its only parameter and chooses the
 * privatization endpoint or the default one from the retrofit service's current setting.
 */
package gsdk.impl.account.toutiao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.api.MobileBindVisitorApi;

import java.util.HashMap;

public class BindVisitorRepository implements BindVisitorDataSource {
    private IRetrofit retrofit;

    public BindVisitorRepository() {
        // The account Retrofit is created once here and reused by every bindVisitor call, so a new
        // repository instance is needed to get a new one.
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountBsdkRetrofit();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> bindVisitor(int userType) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {

            @Override
            @NonNull
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                MobileBindVisitorApi api = retrofit.create(MobileBindVisitorApi.class);
                HashMap<String, Integer> map = new HashMap<>();
                map.put("user_type", userType);
                // The host choice is read inside createCall each time a call is built, not once in
                // the constructor, so a change to the privatization setting applies to the next
                // request.
                if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
                    return api.bindVisitorPrivatization(true, map);
                }else {
                    return api.bindVisitor(true, map);
                }

            }
        }.asLiveData();
    }
}
