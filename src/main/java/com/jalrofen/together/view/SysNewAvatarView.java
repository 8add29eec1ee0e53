/*
 * Card announcing a new avatar, with close, look and claim buttons. The host sets the avatar, a
 * notice id and an ActionHandler. Look opens the avatar detail fragment with its bottom button
 * turned off. Claim stops early if the avatar is already fetched, then loads the user's avatar
 * list. With 25 or more avatars it shows a management dialog instead of claiming; otherwise it
 * posts a claim notice, and either result of that post closes the card through the handler.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrofen.together.Constants;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.fragment.AvatarDetailFragment;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.view.dialog.AvatarDialog;
import com.jalrofen.together.view.dialog.AvatarManageDialog;

import java.util.List;

public class SysNewAvatarView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = CommonUtil.addAppPrefix("SysNewAvatarView");

    private ImageView ivCover;
    private ImageView ivClose;
    private TextView tvName;
    private TextView btnLook;
    private TextView btnClaim;

    /**
     * Receives onClose; until setActionHandler is called, every close request is dropped.
     */
    private ActionHandler actionHandler;
    /**
     * Id sent with the claim notice; it is set only through setGlobalId, so call that before a
     * claim can happen.
     */
    private Long globalId;
    private Avatar avatar;
    private List<Avatar> avatarList;

    public SysNewAvatarView(@NonNull Context context) {
        this(context, null);
    }

    public SysNewAvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_sys_new_avatar, this);
        bindViews();
    }

    private void notifyClose() {
        if (actionHandler != null) {
            actionHandler.onClose();
        }
    }

    private void bindViews() {
        ivCover = findViewById(R.id.iv_cover);
        ivClose = findViewById(R.id.iv_close);
        tvName = findViewById(R.id.tv_name);
        btnLook = findViewById(R.id.btn_look);
        btnClaim = findViewById(R.id.btn_claim);

        ivClose.setOnClickListener(this);
        btnLook.setOnClickListener(this);
        btnClaim.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            notifyClose();
            return;
        }

        if (id == R.id.btn_look) {
            // Without an avatar the look button does nothing.
            if (avatar != null) {
                Bundle args = new Bundle();
                args.putSerializable(Constants.avatarKey, avatar);
                args.putBoolean(Constants.enableBottomBtnKey, false);
                AvatarDetailFragment fragment = new AvatarDetailFragment();
                FragmentNavigator.openFragment(fragment, args, true, true);
            }
            return;
        }

        if (id == R.id.btn_claim) {
            if (avatar == null) {
                return;
            }
            // An avatar that is already claimed only shows the tips toast and closes the card,
            // with no request sent.
            if (avatar.fetched) {
                ToastUtil.showToastWithDuration(getContext(), getContext().getText(R.string.click_claim_tips), Toast.LENGTH_LONG);
                notifyClose();
                return;
            }

            AvatarManager.getInstance().fetchAvatarList(new ResultCallback<List<Avatar>>() {
                @Override
                public void onSuccess(@Nullable List<Avatar> avatars, int status, String message) {
                    // A missing or empty list ends the flow without feedback, and the card stays
                    // open.
                    if (avatars == null || avatars.isEmpty()) {
                        return;
                    }

                    avatarList = avatars;
                    // At 25 or more avatars, the dialog type depends on whether UnityActivity is
                    // in the foreground. The claim is not posted from this path even after
                    // removals: removed true only dismisses the dialog, and false also closes the
                    // card, so the user must tap claim again.
                    if (avatarList.size() >= 25) {
                        AvatarManageDialog dialog;
                        if (UnityActivity.isForeground) {
                            dialog = new AvatarDialog(getContext(), avatarList, true);
                        } else {
                            dialog = new AvatarManageDialog(getContext(), avatarList, true);
                        }

                        dialog.setCallback(new AvatarManageDialog.OnAvatarsRemovedListener() {
                            @Override
                            public void onResult(boolean removed, List<Avatar> avatarList) {
                                dialog.dismiss();
                                if (!removed) {
                                    notifyClose();
                                }
                            }
                        });
                        dialog.show();
                        return;
                    }

                    noticeHandle();
                }

                @Override
                public void onFailure(@Nullable List<Avatar> data, int errCode, String message) {
                    // Failure only logs; the card stays open and no toast is shown.
                    HamletLogUtil.e(TAG, "getAvatarList fail, code=" + errCode + ", message=" + message);
                }
            });
        }
    }

    /**
     * Posts the claim notice for globalId. Both outcomes close the card first, and each shows its
     * own toast. Only success tells AvatarManager the avatar was fetched.
     */
    private void noticeHandle() {
        HamletApi.postNotice(globalId, "claim", 4, new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int status, String message) {
                notifyClose();
                AvatarManager.notifyAvatarFetched(avatar);
                ToastUtil.showToastWithDuration(getContext(), getContext().getText(R.string.click_claim_tips), Toast.LENGTH_LONG);
            }

            @Override
            public void onFailure(@Nullable Object data, int errCode, String message) {
                notifyClose();
                HamletLogUtil.e(TAG, "noticeHandle fail, code=" + errCode + ", message=" + message);
                ToastUtil.showToastWithDuration(getContext(), getContext().getText(R.string.click_claim_tips_fail), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Null is ignored, so once a handler is set it cannot be cleared here.
     */
    public void setActionHandler(ActionHandler actionHandler) {
        if (actionHandler != null) {
            this.actionHandler = actionHandler;
        }
    }

    /**
     * Null is ignored and keeps the previous avatar with its cover and name on screen. The cover
     * loads as a rounded image with the value 25.
     */
    public void setAvatar(Avatar avatar) {
        if (avatar != null) {
            this.avatar = avatar;
            ImageLoader.loadRoundedImage(getContext(), ivCover, this.avatar.cover_image, 25);
            tvName.setText(this.avatar.name);
        }
    }

    public void setGlobalId(Long globalId) {
        this.globalId = globalId;
    }

    public interface ActionHandler {
        void onClose();
    }
}
