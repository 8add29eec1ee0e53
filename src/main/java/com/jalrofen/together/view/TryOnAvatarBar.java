/*
 * Bar shown while an avatar is being tried on, with buttons to keep it, open its details or give
 * it up. The keep button checks that the avatar store is ready and that avatars may be used, then
 * loads the avatar list. At 25 or more avatars it opens avatar management; below that it opens a
 * confirm dialog whose UseConfirmClickListener starts the clone chain. That chain reads targetUser
 * and this bar's context. Giving up asks for confirmation, then cancels the try-on and reports the
 * Clone tutorial step as not done.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrofen.together.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.fragment.AvatarDetailFragment;
import com.jalrofen.together.game.menu.GameMenuState;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.GuideUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.MessageDialog;

import java.util.List;

public class TryOnAvatarBar extends FrameLayout implements View.OnClickListener {
    public static final String TAG = CommonUtil.addAppPrefix("TryOnAvatarBar");

    private TextView btnTryOn;
    private TextView tvName;
    /**
     * Bound to iv_close; its clicks take the give-up branch in onClick.
     */
    private ImageView btnClone;
    private ImageView ivTryOnRefresh;

    public TryOnAvatarBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public TryOnAvatarBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_try_on_avatar_bar, this);

        btnTryOn = findViewById(R.id.tv_try_on);
        findViewById(R.id.ic_try_on).setOnClickListener(this);
        tvName = findViewById(R.id.tv_avatar_name);
        findViewById(R.id.btn_avatar_detail).setOnClickListener(this);
        btnClone = findViewById(R.id.iv_close);
        btnClone.setOnClickListener(this);
        ivTryOnRefresh = findViewById(R.id.iv_try_on_loading);

        // The spinner starts on when the guide check passes and stays on until setLoading(false)
        // is called.
        if (GuideUtil.shouldShowAvatarExpression()) {
            setLoading(true);
        }
    }

    /**
     * Reads the try-on avatar when called, not when the bar was built; with none it logs and shows
     * nothing. The listener gets this bar, the avatar and the dialog, so the later callbacks can
     * show toasts, re-enable the button and dismiss the dialog.
     */
    private void showConfirmDialog() {
        Avatar avatar = AvatarManager.getInstance().getTryOnAvatar();
        if (avatar == null) {
            HamletLogUtil.e(TAG, "try showGetUseConfirmDialog, tryingOnAvatar null");
            return;
        }

        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setMessage(StarlingUtil.getContextString(getContext(), R.string.tip_clone));
        dialog.setPositiveListener(new UseConfirmClickListener(this, avatar, dialog));
        dialog.show();
    }

    /**
     * The button is disabled until either callback runs. callback.onDone runs once in each
     * outcome, before any dialog opens.
     */
    public void fetchAndTryOn(VoidCallback callback) {
        btnTryOn.setEnabled(false);
        AvatarManager.getInstance().fetchAvatarList(new ResultCallback<List<Avatar>>() {
            @Override
            public void onSuccess(@Nullable List<Avatar> avatars, int status, String message) {
                if (avatars == null) {
                    // A null list goes through the failure branch, which still opens the confirm
                    // dialog, so the 25-avatar limit is checked only when the list loads.
                    onFailure(null, status, message);
                    return;
                }
                btnTryOn.setEnabled(true);
                if (callback != null) {
                    callback.onDone();
                }
                // At 25 or more avatars the user gets a toast and the management dialog instead of
                // the confirm dialog.
                if (avatars.size() >= 25) {
                    ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.avatar_clone_full_tip));
                    AvatarManager.getInstance().showAvatarManageDialog(true, true);
                } else {
                    showConfirmDialog();
                }
            }

            @Override
            public void onFailure(@Nullable List<Avatar> data, int errCode, String message) {
                btnTryOn.setEnabled(true);
                if (callback != null) {
                    callback.onDone();
                }
                showConfirmDialog();
            }
        });
    }

    /**
     * Each true call loads and starts a fresh rotation on the spinner; false hides it and stops
     * the animation.
     */
    public void setLoading(boolean loading) {
        if (ivTryOnRefresh == null) {
            return;
        }
        if (loading) {
            ivTryOnRefresh.setVisibility(VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_360);
            ivTryOnRefresh.startAnimation(animation);
        } else {
            ivTryOnRefresh.setVisibility(GONE);
            ivTryOnRefresh.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ic_try_on) {
            // The try-on and give-up branches both need the store ready and canUseAvatar; the
            // detail branch checks only canUseAvatar.
            if (!GuideUtil.isAvatarStoreReady()) {
                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.data_loading_failed));
                return;
            }
            if (!AvatarManager.canUseAvatar()) {
                return;
            }
            fetchAndTryOn(null);
        } else if (id == R.id.btn_avatar_detail) {
            if (!AvatarManager.canUseAvatar()) {
                return;
            }
            // The detail page opens in the Unity activity's menu only when GameController has an
            // activity; otherwise the click does nothing.
            UnityActivity activity = GameController.instance.getUnityActivity();
            if (activity != null) {
                AvatarDetailFragment fragment = new AvatarDetailFragment();
                fragment.setAvatar(AvatarManager.getInstance().getTryOnAvatar());
                fragment.setFromTryOn(true);
                activity.showMenuFragment(GameMenuState.AVATAR, fragment);
            }
        } else if (id == R.id.iv_close) {
            if (!GuideUtil.isAvatarStoreReady()) {
                ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.data_loading_failed));
                return;
            }
            if (!AvatarManager.canUseAvatar()) {
                return;
            }
            MessageDialog dialog = new MessageDialog(getContext());
            dialog.setMessage(StarlingUtil.getContextString(getContext(), R.string.give_up_try_on));
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the Clone step as false before cancelling with true, the reverse of
                    // the success path in CloneResultCallback.
                    UnityBridge.tutorialChange("Clone", "false");
                    AvatarManager.getInstance().cancelTryOnAvatar(true);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Read by CloneResultCallback to send the avatar change to Unity; while it is null that
     * message is skipped.
     */
    UserInfo.UserBasic targetUser;

    public void setTargetUserInfo(UserInfo.UserBasic user) {
        this.targetUser = user;
    }

}
