/*
 * Account-switching data source. secondaryLogin hands a stored account to a new
 * SecondaryLoginRepository, using the CN or i18n login by flavor. deleteAccount removes the
 * account from the local user-info table on a background pool and emits the entry passed in. If
 * LatestLoginInfoManager.isDeleteFirstUserInfo reported true and a row was removed, the logged-in
 * flag is cleared. The DAO and retrofit client come from ModuleManager services at construction.
 */
package gsdk.impl.account.toutiao;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;

/**
 * SwitchAccountRepository职责：
 * 1、处理UserInfoData到UserInfoResponse的转换，并且发起二次登录
 * 2、处理切账号功能中删除账号的业务逻辑
 */
public class SwitchAccountRepository implements SwitchAccountDataSource {
    private static final String TAG = "gsdk_account_switch_account_repository";
    private final IRetrofit retrofit;
    private UserInfoDao userInfoDao;

    public SwitchAccountRepository() {
        userInfoDao =
                ModuleManager.INSTANCE.getService(IDatabaseService.class)
                        .getUserInfoDao();
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountBsdkRetrofit();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> secondaryLogin(UserInfoData userInfoData) {
        // Every flavor other than CN takes the i18n path.
        if (!FlavorUtilKt.isCnFlavor()) {
            return new SecondaryLoginRepository().secondLoginI18n(userInfoData);
        } else {
            return new SecondaryLoginRepository().secondLoginCn(userInfoData);
        }
    }

    @Override
    public LiveData<Resource<UserInfoData>> deleteAccount(UserInfoData userInfo) {
        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        return new NetworkBoundResource<UserInfoData, UserInfoData>(mainInternalService.getExecutor(0),
                mainInternalService.getExecutor(3)) {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoData>> createCall() {
                return null;
            }

            @Override
            protected boolean shouldFetch(@Nullable UserInfoData data) {
                return false;
            }

            @Override
            protected void saveCallResult(@NonNull UserInfoData data) {

            }

            @NonNull
            @Override
            protected LiveData<UserInfoData> loadFromDb() {
                // The returned LiveData stays empty until the pool task posts, and postValue
                // delivers to the main thread.
                MutableLiveData<UserInfoData> result = new MutableLiveData<>();
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Evaluated before deleteAccount so it sees the table as it was.
                            boolean isDeleteFirstAccount = LatestLoginInfoManager.isDeleteFirstUserInfo(userInfoDao, userInfo);
                            int deleteCount = userInfoDao.deleteAccount(userInfo);
                            // Zero deleted rows leaves the flag untouched, yet userInfo is still
                            // posted.
                            if (deleteCount > 0 && isDeleteFirstAccount) {
                                LatestLoginInfoManager.setLoggedIn(false);
                            }
                            result.postValue(userInfo);
                        } catch (Exception e) {
                            // On failure the error is logged and nothing is posted, so observers
                            // get no value for this call.
                            LoginLogger.e(TAG, e);
                        }
                    }
                });
                return result;
            }
        }.asLiveData();
    }
}
