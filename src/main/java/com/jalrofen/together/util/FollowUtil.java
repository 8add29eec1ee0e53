/*
 * Follows or unfollows a user for a screen bound to one Context. A follow request is sent at once.
 * An unfollow first shows a confirmation MessageDialog whose confirm button hands control to
 * FollowConfirmClickListener and then UnfollowCallback. Both paths report analytics, can wrap the
 * request in the LoadingDialog owned here through setLoading, and end by calling
 * FollowResultListener.onResult with the resulting follow state. The loading dialog is created
 * once in the constructor and reused, so calls made on one instance share it.
 */
package com.jalrofen.together.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.model.FolloweeModel;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;
import com.jalrofen.together.view.dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

public class FollowUtil {
    /**
     * Exposed through getTag so UnfollowCallback logs under the same tag.
     */
    private static final String TAG = CommonUtil.addAppPrefix("FollowUtil");

    @NonNull
    private Context context;
    /**
     * Created eagerly in the constructor; setLoading recreates it from context if it is null.
     */
    private LoadingDialog loadingDialog;

    public FollowUtil(@NonNull Context act) {
        loadingDialog = new LoadingDialog(act);
        this.context = act;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Idempotent in both directions: showing an already visible dialog or hiding one that is not
     * visible does nothing, so both result paths can call setLoading(false) without checking
     * state. Package-private so FollowConfirmClickListener and UnfollowCallback can drive it.
     */
    final void setLoading(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 关注/取关操作
     *
     * @param isFollowing    原关注状态 isFollowing:true则取关,isFollowing:false则关注
     * @param followeeId     被关注的人id
     * @param followeeName   被关注人的昵称
     * @param fromChannel    来源渠道
     * @param position       位置
     * @param pageFrom       来源页面
     * @param callback       回调
     */
    public void follow(boolean isFollowing, String followeeId,
                       final String followeeName,
                       final String fromChannel,
                       final int position,
                       final int pageFrom,
                       @NonNull final FollowResultListener callback) {
        // Always asks for the loading dialog.
        followWithDialog(isFollowing, followeeId, followeeName, fromChannel, position, pageFrom,true, callback);
    }

    /**
     * 关注/取关操作
     *
     * @param isFollowing             原关注状态 isFollowing:true则取关,isFollowing:false则关注
     * @param followeeId              被关注的人id
     * @param followeeName            被关注人的昵称
     * @param fromChannel             来源渠道
     * @param position                位置
     * @param pageFrom                来源页面
     * @param needUseLoadingDialogCtl 是否需要加载弹窗
     * @param callback                回调
     */
    public void followWithDialog(boolean isFollowing, String followeeId,
                                 final String followeeName,
                                 final String fromChannel,
                                 final int position,
                                 final int pageFrom,
                                 final boolean needUseLoadingDialogCtl,
                                 @NonNull final FollowResultListener callback) {
        // A null or empty id returns silently: nothing is reported, no dialog opens and callback
        // is never invoked.
        if (TextUtils.isEmpty(followeeId)) {
            return;
        }
        // The third value is 0 for an unfollow and 1 for a follow. It is reported before any
        // confirmation, so an unfollow later cancelled in the dialog still counts as a click.
        PageMonitor.getInstance().reportButtonClick(
                101,
                2,
                isFollowing ? 0 : 1);
        if (!isFollowing) {
            if (needUseLoadingDialogCtl) {
                setLoading(true);
            }
            final String userId = followeeId;
            PageMonitor.getInstance()
                    .reportUserFollow(userId, followeeName, fromChannel, position, pageFrom,
                            1);
            HamletApi.followUser(followeeId, new ResultCallback<FolloweeModel>() {
                // onResult(false) here means the user is still not followed. The toast shows the
                // server message when the code counts as success, and otherwise shows the generic
                // error.
                @Override
                public void onFailure(@Nullable FolloweeModel result, int code, String msg) {
                    if (needUseLoadingDialogCtl) {
                        setLoading(false);
                    }
                    callback.onResult(false);
                    if (CommonUtil.isSuccessCode(code)) {
                        ToastUtil.showToast(msg);
                    } else {
                        ToastUtil.showDefaultError();
                    }
                }

                // onResult(true) reports that the user is now followed.
                @Override
                public void onSuccess(@Nullable FolloweeModel result, int code, String msg) {
                    if (needUseLoadingDialogCtl) {
                        setLoading(false);
                    }
                    callback.onResult(true);
                }
            });
        } else { // 取关
            // An unfollow waits for confirmation. callback is handed only to
            // FollowConfirmClickListener, so in this code it is reached only through the confirm
            // button.
            MessageDialog messageDialog = new MessageDialog(context);
            Map<String, Object> map = new HashMap<>();
            // The "playName" entry fills the nickname placeholder when StarlingUtil resolves the
            // string resource.
            map.put("playName", followeeName);
            messageDialog.setMessage(
                    StarlingUtil
                            .resolveContextString(context,
                                    R.string.starling_163_is_already_your_follow, map));
            messageDialog.setLeftText(context.getString(R.string.starling_11_cancel));
            messageDialog.setRightText(context.getString(R.string.starling_18_confirm));
            messageDialog.setPositiveListener(new FollowConfirmClickListener(
                    this, followeeId, followeeName, fromChannel, position, pageFrom,
                    messageDialog, needUseLoadingDialogCtl, callback));
            messageDialog.show();
        }
    }

    /**
     * isToFollow carries the follow state after the operation, with true meaning followed. A
     * failed unfollow therefore reports true and a failed follow reports false.
     */
    public interface FollowResultListener {
        void onResult(boolean isToFollow);
    }
}
