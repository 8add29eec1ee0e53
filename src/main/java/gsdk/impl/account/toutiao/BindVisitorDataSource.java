package gsdk.impl.account.toutiao;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;

/**
 * Binds the device's guest account to a platform account.
 */
public interface BindVisitorDataSource {
    LiveData<Resource<UserInfoResponse>> bindVisitor(int userType);
}
