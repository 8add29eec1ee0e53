package gsdk.impl.account.toutiao;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.UserInfoData;

/**
 * The history accounts of the switch-account page: logging in with one, or removing it.
 */
public interface SwitchAccountDataSource {
    LiveData<Resource<UserInfoResponse>> secondaryLogin(UserInfoData userInfoData);

    LiveData<Resource<UserInfoData>> deleteAccount(UserInfoData userInfo);
}
