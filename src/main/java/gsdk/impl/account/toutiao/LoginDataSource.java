package gsdk.impl.account.toutiao;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;

import java.util.HashMap;

/**
 * Account-server logins of the login screen and the keeping of the logged-in user.
 */
public interface LoginDataSource {
    LiveData<Resource<UserInfoResponse>> cnLogin(HashMap<String, Object> params);

    LiveData<Resource<UserInfoResponse>> visitorLogin(boolean isCreate, UserInfoData userInfo);

    LiveData<Resource<UserInfoResponse>> upgradeVisitor();

    void saveUserInfo(UserInfoData userInfo);

    LiveData<Resource<UserInfoResponse>> login(HashMap<String, Object> params);

    LiveData<Resource<VisitorStatusResponse>> getVisitorStatus();
}
