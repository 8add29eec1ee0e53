/*
 * Binds one FriendModel into a friend-list row. The row shows the avatar, an in-room animation, an
 * optional status emoji and text, the name, and a world name with a region flag. It also has an
 * action button whose label and click behaviour depend on the friend's room level. Each click on
 * the action button, avatar or chat icon reports an analytics event with the 1-based row position,
 * then joins a room, sends an invite, opens a profile or starts a chat. Rows are recycled, so bind
 * restores the button's default background and text colours captured in the constructor. It also
 * records the bound friend so a late invite reply can tell whether the row still shows that
 * friend.
 */
package com.jalrofen.together.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.model.FriendModel;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.profile.customview.StatusLabelView;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;

public class FriendViewHolder extends RecyclerView.ViewHolder {

    private LottieAnimationView inRoomAnimation;
    private ShapeableImageView avatarImage;
    private RelativeLayout statusContainer;
    private ImageView statusIcon, statusBadge;
    private TextView statusText;
    public TextView nameText, worldNameText, actionButton;
    public ImageView regionFlag, chatButton;
    /**
     * Optional hooks set by the owner. Each runs before the holder's own handling of a join or
     * avatar click and is skipped when null.
     */
    public View.OnClickListener onJoinClickListener, onAvatarClickListener;
    /**
     * Captured once from the layout so bind can restore the button after an invite has marked it
     * as invited for an earlier friend.
     */
    private Drawable actionButtonDefaultBackground;
    private ColorStateList actionButtonDefaultTextColors;
    /**
     * The friend most recently passed to bind. The invite callback compares it by reference.
     */
    private FriendModel boundFriend;

    public FriendViewHolder(@NonNull View itemView) {
        super(itemView);
        inRoomAnimation = itemView.findViewById(R.id.lav_animation_in_room);
        avatarImage = itemView.findViewById(R.id.iv_avatar);
        statusContainer = itemView.findViewById(R.id.rl_status);
        statusIcon = itemView.findViewById(R.id.iv_status_icon);
        statusText = itemView.findViewById(R.id.tv_status_text);
        statusBadge = itemView.findViewById(R.id.iv_status_badge);
        nameText = itemView.findViewById(R.id.tv_name);
        worldNameText = itemView.findViewById(R.id.tv_world_name);
        regionFlag = itemView.findViewById(R.id.iv_world_region_flag);
        actionButton = itemView.findViewById(R.id.btn_action_button);
        chatButton = itemView.findViewById(R.id.iv_chat_button);
        statusText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        actionButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        actionButtonDefaultBackground = actionButton.getBackground();
        actionButtonDefaultTextColors = actionButton.getTextColors();
    }

    public void bind(@NonNull FriendModel friend) {
        boundFriend = friend;
        boolean inRoom = friend.isInRoom();
        if (inRoom) {
            inRoomAnimation.setVisibility(View.VISIBLE);
        } else {
            inRoomAnimation.setVisibility(View.GONE);
        }
        ImageLoader.loadImage(itemView.getContext(), avatarImage, friend.getHead_portrait());
        statusContainer.setVisibility(friend.showStatus() ? View.VISIBLE : View.GONE);
        // The status icon and text are only updated when status_sign is present. The container's
        // visibility comes from showStatus alone.
        if (friend.status_sign != null) {
            ImageLoader.loadDrawable(itemView.getContext(), statusIcon,
                    StatusLabelView.Companion.loadEmoji(itemView.getContext(), friend.status_sign.image));
            statusText.setText(friend.status_sign.text);
        }
        // A status of 1 shows the badge and any other value hides it.
        statusBadge.setVisibility(friend.getStatus() == 1 ? View.VISIBLE : View.GONE);
        nameText.setText(friend.getName());
        // Selecting the TextView lets it scroll its text if its layout uses marquee ellipsizing.
        worldNameText.setSelected(true);
        // A non-empty room name decides whether the row shows a world. The flag is the ua drawable
        // only for region "ua" and the eu drawable for every other region.
        if (!TextUtils.isEmpty(friend.getRoom_name())) {
            worldNameText.setText(friend.getWorld_name());
            ImageLoader.loadResImage(itemView.getContext(), regionFlag,
                    friend.getRoom_region().equals("ua") ? R.drawable.room_flag_ua : R.drawable.room_flag_eu);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setEnabled(true);
            // Defaults are restored because a recycled row may still carry the disabled, invited
            // look.
            actionButton.setBackground(actionButtonDefaultBackground);
            actionButton.setTextColor(actionButtonDefaultTextColors);
            String roomLevel = friend.getRoom_level();
            // Levels "invite" and "invite+" make the button send an invite. Every other level
            // falls through to a direct join that passes roomLevel on to enterFriendRoom.
            switch (roomLevel) {
                case "invite":
                case "invite+":
                    actionButton.setText(R.string.msg_invite);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageMonitor.getInstance().reportModuleButtonClick(4,
                                    "online_friends",
                                    getLayoutPosition() + 1, friend.getOpenid(), 2, null);
                            PageMonitor.getInstance().reportWorldFollow(friend.getOpenid(), 2, 3, 1);
                            // If the friend is already in the current room, no invite is sent. The
                            // analytics above are reported anyway.
                            if (GameController.instance.isSameRoomAsCurrent(friend.getRoom_link())) {
                                return;
                            }
                            HamletApi.inviteUser(friend.getOpenid(), new ResultCallback<Object>() {
                                @Override
                                public void onSuccess(@Nullable Object data, int code, String message) {
                                    // The toast always shows. Only the button update is skipped
                                    // when the row now holds a different friend, so a recycled row
                                    // is never marked invited for someone else.
                                    ToastUtil.showToastById(R.string.TopOnSquareFragment_post_success);
                                    if (boundFriend != friend) {
                                        return;
                                    }
                                    actionButton.setEnabled(false);
                                    actionButton.setBackgroundResource(R.drawable.bg_invite_status_in_active_rect);
                                    actionButton.setTextColor(itemView.getContext().getResources().getColor(R.color.red_ff717C));
                                    actionButton.setText(R.string.msg_invited);
                                }

                                @Override
                                public void onFailure(@Nullable Object data, int code, String errorMessage) {
                                    // A success code arriving in onFailure shows the server's
                                    // message. Any other code shows a generic error toast.
                                    if (CommonUtil.isSuccessCode(code)) {
                                        ToastUtil.showToast(errorMessage);
                                    } else {
                                        ToastUtil.showErrorToast(itemView.getContext());
                                    }
                                }
                            });
                        }
                    });
                    break;
                default:
                    actionButton.setText(R.string.msg_join);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onJoinClickListener != null) {
                                onJoinClickListener.onClick(v);
                            }
                            PageMonitor.getInstance().reportWorldFollow(friend.getOpenid(), 1, 3, 1);
                            PageMonitor.getInstance().reportModuleButtonClick(4,
                                    "online_friends",
                                    getLayoutPosition() + 1, friend.getOpenid(), 2, null);
                            GameController.instance.enterFriendRoom(friend.getRoom_link(),
                                    friend.getWorld_name(), friend.getOpenid(), roomLevel);
                        }
                    });
                    break;
            }
        } else {
            // With no room name, the action button is hidden and a placeholder icon and text take
            // the place of the world.
            actionButton.setVisibility(View.GONE);
            ImageLoader.loadResImage(itemView.getContext(), regionFlag, R.drawable.room_avatar_avatar);
            worldNameText.setText(R.string.msg_setting_placeHolder);
        }
        // Listeners are replaced on every bind so each one captures the friend currently shown.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAvatarClickListener != null) {
                    onAvatarClickListener.onClick(v);
                }
                PageMonitor.getInstance().reportModuleButtonClick(4,
                        "online_friends",
                        getLayoutPosition() + 1, friend.getOpenid(), 1, null);
                ProfileNavigator.showProfileSimple(friend.getOpenid());
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageMonitor.getInstance().reportModuleButtonClick(4, "online_friends",
                        getLayoutPosition() + 1, friend.getOpenid(), 3, null);
                IM.reportSessionStart(6, true);
                // Chat is opened by user id, while analytics and the profile use the openid.
                IM.startChat(itemView.getContext(), friend.getUser_id());
            }
        });
    }
}
