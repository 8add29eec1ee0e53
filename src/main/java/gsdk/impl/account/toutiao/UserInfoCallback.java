package gsdk.impl.account.toutiao;

import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;

public interface UserInfoCallback {

    void onSuccess(UserInfoResponse result);

    void onError(UserInfoResponse result);

    /**
     * The default ignores failures; override it to react to them.
     */
    default void onFailure(int code,String message,long ttUserId){
    }

    interface SimpleUserInfoCallback extends UserInfoCallback{}
}
