package gsdk.impl.account.toutiao;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;

import java.util.List;

/**
 * Turns a third-party authorization into an account login: createLoginPlatform gives the callback
 * an authorizer reports to, onUserInfoResource hands a login answer to the login screen.
 */
public interface TeaConfigProvider {
    AuthorizeCallback createLoginPlatform(Context context, Platform platform, UserInfoCallback callback,
                                          String source, boolean isCheckBind);

    void onUserInfoResource(Fragment fragment, Resource<UserInfoResponse> resource, List<Object> localAccountsList,
                            int userType, String source);
}
