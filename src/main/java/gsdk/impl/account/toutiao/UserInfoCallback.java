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

    /**
     * A callback that overrides only what it needs: onAuthSuccess, or onSuccess and onError.
     */
    interface SimpleUserInfoCallback extends UserInfoCallback {
        default void onAuthSuccess(UserInfoResponse result) {
        }

        @Override
        default void onSuccess(UserInfoResponse result) {
            onAuthSuccess(result);
        }

        @Override
        default void onError(UserInfoResponse result) {
        }
    }
}
