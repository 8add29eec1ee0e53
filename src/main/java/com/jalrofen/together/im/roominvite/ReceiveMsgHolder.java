/*
 * Row holder for incoming messages. Around each subclass bubble it adds the sender's avatar, which
 * opens the sender's profile when tapped, and a long-press handler that opens the message menu. On
 * each bind it starts a callback-based avatar load first, then lets the subclass bind its bubble.
 * Subclasses supply createBubble and bindMessage.
 */
package com.jalrofen.together.im.roominvite;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.im.core.model.Message;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.im.UserInfoManager;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.ResultCallback;

public abstract class ReceiveMsgHolder extends BaseMsgHolder implements View.OnLongClickListener, View.OnClickListener {
    protected ImageView avatarView;
    protected RelativeLayout bubbleLayout;
    protected View innerView;

    public ReceiveMsgHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Does nothing when no message is bound or the layout has no avatar view.
     */
    private void loadAvatar() {
        if (message == null) {
            return;
        }
        if (avatarView == null) {
            return;
        }
        // Captured so the callback can tell whether the row still shows the same sender when the
        // lookup returns.
        final long sender = message.getSender();
        UserInfoManager.getInstance().getUserInfo(sender, new ResultCallback<UserInfo>() {
            @Override
            public void onCall(UserInfo userInfo) {
                // The row may have been rebound to another sender while this lookup ran.
                if (message == null || message.getSender() != sender) {
                    return;
                }
                // Missing profile data falls back to the default avatar, which also replaces an
                // image left over from a recycled row.
                if ((userInfo != null)&&(userInfo.user_basic != null)) {
                    ImageLoader.loadImageWithPlaceholder(avatarView.getContext(), avatarView, userInfo.user_basic.getHeadPortrait(), R.drawable.user_dafault_avatar);
                } else {
                    avatarView.setImageResource(R.drawable.user_dafault_avatar);
                }
            }
        });
    }

    @Override
    public void bindContent(final Message m, int position) {
        loadAvatar();
        bindMessage(m, position);
    }

    public abstract View createBubble(RelativeLayout parent);

    @Override
    public View createContent(LinearLayout parent) {
        // Runs inside the BaseMsgHolder constructor; the fields assigned here have no
        // initializers, so they keep these values.
        View view = LayoutInflater.from(context).inflate(R.layout.app_view_holder_message_receive, parent, false);
        bubbleLayout = view.findViewById(R.id.bubble_layout);
        avatarView = view.findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        // The subclass builds its bubble inside bubble_layout. A null bubble is neither added nor
        // given a long-press handler.
        innerView = createBubble(bubbleLayout);
        if (innerView != null) {
            bubbleLayout.addView(innerView);
            innerView.setOnLongClickListener(this);
        }
        return view;
    }

    public abstract void bindMessage(final Message m, int position);

    public void openSenderProfile() {
        // The fragment is only checked for presence here; it must have been set with setFragment.
        if (message == null || fragment == null) {
            return;
        }
        long uid = message.getSender();
        // Non-positive ids return without a lookup.
        if (uid <= 0) {
            return;
        }
        UserInfoManager.getInstance().getUserInfo(uid, new ResultCallback<UserInfo>() {
            @Override
            public void onCall(@Nullable UserInfo userInfo) {
                if (userInfo == null || userInfo.user_basic == null){
                    return;
                }
                // The profile is opened by open_id, not by the numeric sender id.
                ProfileNavigator.showProfileSimple(userInfo.user_basic.open_id);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.avatar) {
            openSenderProfile();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        showPopup(innerView);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
