package gsdk.impl.account.toutiao;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.UserInfoData;

/**
 * Login again with a stored account's token (switching to it or logging in automatically).
 */
public interface SecondaryLoginDataSource {
    LiveData<Resource<UserInfoResponse>> secondLoginCn(UserInfoData userInfo);

    LiveData<Resource<UserInfoResponse>> secondLoginI18n(UserInfoData userInfo);
}
