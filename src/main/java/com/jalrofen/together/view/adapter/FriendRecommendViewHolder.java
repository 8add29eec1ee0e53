/*
 * Binds one recommended-friend card and wires its buttons. bind() fills the avatar, name, status,
 * online room, up to two tags and the add and follow buttons from a FriendRecommendModel. Each
 * click first tells the optional OnFriendCardListener and then does the action itself: join the
 * room, chat, open the profile, add the friend or follow. The add button's state depends on a map
 * of openid to add time that is shared with the caller and written by AddFriendCallback, which
 * also calls back into showLoading and setAddButtonState. Follow results update the model in place
 * and redraw the follow button.
 */
package com.jalrofen.together.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.model.FriendRecommendModel;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.profile.customview.StatusLabelView;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FollowUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.Map;

public class FriendRecommendViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = CommonUtil.addAppPrefix("RecFriendHolder");

    /**
     * Optional, and read when a click happens rather than when bind runs, so a listener set later
     * still receives clicks from cards already bound.
     */
    public OnFriendCardListener listener;

    private ImageView onlineStatusIcon;
    private ShapeableImageView avatarView;
    private RelativeLayout statusContainer;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView nameText;
    private RelativeLayout onlineContainer;
    private ImageView roomIcon;
    private TextView roomNameText;
    private TextView joinButton;
    private TextView followButton;
    private ImageView chatButton;
    private LinearLayout tagsContainer;
    private TextView tagOneText;
    private TextView tagTwoText;
    private TextView addFriendButton;

    /**
     * Created on the first show and kept for later shows.
     */
    private LoadingDialog loadingDialog;

    public FriendRecommendViewHolder(@NonNull View itemView) {
        super(itemView);
        onlineStatusIcon = itemView.findViewById(R.id.rec_friend_hh_status_iv);
        avatarView = itemView.findViewById(R.id.rec_friend_hh_avatar_iv);
        statusContainer = itemView.findViewById(R.id.rec_friend_hh_up_ll);
        statusIcon = itemView.findViewById(R.id.rec_friend_up_icon_iv);
        statusText = itemView.findViewById(R.id.rec_friend_up_title_tv);
        nameText = itemView.findViewById(R.id.rec_friend_hh_name_tv);
        onlineContainer = itemView.findViewById(R.id.rec_friend_hh_down_rl);
        roomIcon = itemView.findViewById(R.id.rec_friend_down_icon_iv);
        roomNameText = itemView.findViewById(R.id.rec_friend_down_title_tv);
        joinButton = itemView.findViewById(R.id.rec_friend_join_btn_tv);
        tagsContainer = itemView.findViewById(R.id.rec_friend_tag_ll);
        tagOneText = itemView.findViewById(R.id.rec_friend_tag_1_tv);
        tagTwoText = itemView.findViewById(R.id.rec_friend_tag_2_tv);
        followButton = itemView.findViewById(R.id.btn_follow);
        addFriendButton = itemView.findViewById(R.id.btn_add_friend);
        chatButton = itemView.findViewById(R.id.rec_friend_chat_btn_iv);

        nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        joinButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        followButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        addFriendButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        statusText.setTypeface(TypefaceUtil.getSemiboldTypeface());
    }

    /**
     * Lets AddFriendCallback log under this class's tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * false is used after a successful add and during the one-minute window in bind; a disabled
     * button ignores taps.
     */
    void setAddButtonState(boolean enabled) {
        addFriendButton.setEnabled(enabled);
        if (enabled) {
            addFriendButton.setBackgroundResource(2131230833);
            addFriendButton.setTextColor(itemView.getContext().getColor(com.just.agentweb.R.color.white));
            addFriendButton.setText(2131888367);
        } else {
            addFriendButton.setBackgroundResource(2131230891);
            addFriendButton.setTextColor(itemView.getContext().getColor(2131100466));
            addFriendButton.setText(2131888378);
        }
    }

    public interface OnFriendCardListener {
        void onAvatarClick(@NonNull FriendRecommendModel data, int position);
        void onJoinClick(@NonNull FriendRecommendModel data, int position);
        void onAddFriendClick(@NonNull FriendRecommendModel data, int position);
        void onFollowClick(@NonNull FriendRecommendModel data, int position);
        void onChatClick(@NonNull FriendRecommendModel data, int position);
    }

    /**
     * A new listener is made on each bind, so it captures this bind's model and position.
     */
    private void bindAddFriendClick(@NonNull FriendRecommendModel data, Map<String, Long> addFriendTimes, boolean isExperiment, int position) {
        addFriendButton.setOnClickListener(new AddFriendClickListener(this, data, position, isExperiment, addFriendTimes));
    }

    private void setFollowDefaultState() {
        followButton.setText(2131888364);
        followButton.setTextColor(itemView.getContext().getColor(2131099714));
        followButton.setBackgroundResource(2131230925);
    }

    private void bindFollowClick(@NonNull FriendRecommendModel data, boolean isExperiment, int position) {
        followButton.setOnClickListener(v -> {
            //两个逻辑：1-点击之后的回调；2-关注操作
            if (listener != null) {
                listener.onFollowClick(data, position);
            }

            // The current followee flag and the follower flag (as 1 or 0) go into the request; the
            // source is 4 for the experiment and 3 otherwise.
            new FollowUtil(v.getContext())
                    .follow(
                            data.is_my_followee(),
                            data.getOpenid(),
                            data.getName(),
                            "",
                            data.is_my_follower() ? 1 : 0,
                            isExperiment ? 4 : 3,
                            then -> {
                                // then is the resulting follow state. true stores followee and
                                // shows mutual or following depending on the follower flag; false
                                // clears it and shows followed-by or default.
                                if (then) {
                                    //更新（响应）
                                    data.set_my_followee(true);
                                    if (data.is_my_follower()) {
                                        setMutualState();
                                    } else {
                                        setFollowingState();
                                    }
                                } else {
                                    //更新（响应）
                                    data.set_my_followee(false);
                                    if (data.is_my_follower()) {
                                        setFollowedByOtherState();
                                    } else {
                                        setFollowDefaultState();
                                    }
                                }
                            }
                    );
        });
    }

    /**
     * Used when only the other user follows; it shares the default look's colour and background
     * and differs only in text.
     */
    private void setFollowedByOtherState() {
        followButton.setBackgroundResource(2131230925);
        followButton.setTextColor(itemView.getContext().getColor(2131099714));
        followButton.setText(2131888365);
    }

    private void setFollowingState() {
        followButton.setText(2131888366);
        followButton.setTextColor(itemView.getContext().getColor(2131100466));
        followButton.setBackgroundResource(2131230891);
    }

    /**
     * Shares the following look and differs only in text.
     */
    private void setMutualState() {
        followButton.setText(2131888377);
        followButton.setTextColor(itemView.getContext().getColor(2131100466));
        followButton.setBackgroundResource(2131230891);
    }

    /**
     * Creates the dialog on the activity that is current at first use and reuses it afterwards.
     * Show is skipped when the dialog is already showing, and hide is skipped when no dialog
     * exists or it is already hidden, so repeated calls have no extra effect.
     */
    void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(HamletApplication.getInstance().getCurrentActivity());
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
     * Every call resets all views and listeners, because a recycled holder keeps whatever the
     * previous card set.
     */
    public void bind(@NonNull FriendRecommendModel data, Map<String, Long> addFriendTimes, boolean isExperiment, int position) {
        statusContainer.setVisibility(data.showStatus() ? View.VISIBLE : View.GONE);
        // The icon and text change only when a status sign is present; the container's visibility
        // follows showStatus() on its own.
        if (data.getStatus_sign() != null) {
            ImageLoader.loadDrawable(itemView.getContext(), statusIcon, StatusLabelView.Companion.loadEmoji(itemView.getContext(), data.getStatus_sign().image));
            statusText.setText(data.getStatus_sign().text);
        }
        ImageLoader.loadImage(itemView.getContext(), avatarView, data.getHead_portrait());
        onlineStatusIcon.setVisibility(data.is_online() ? View.VISIBLE : View.GONE);
        nameText.setText(data.getName());
        onlineContainer.setVisibility(data.is_online() ? View.VISIBLE : View.GONE);
        // canJoin decides both the room row and the join button. Room region "ua" picks one icon,
        // and any other region picks another.
        if (data.canJoin()) {
            roomIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadResImage(itemView.getContext(), roomIcon, TextUtils.equals(data.getRoom_info().room_region, "ua") ? 2131231420 : 2131231389);
            roomNameText.setText(data.getRoom_info().world_name);
        } else {
            roomIcon.setVisibility(View.GONE);
            roomNameText.setText(2131887910);
        }
        joinButton.setVisibility(data.canJoin() ? View.VISIBLE : View.GONE);
        joinButton.setOnClickListener((v) -> {
            // Room info is checked again at click time; without it the click is ignored and the
            // listener is not told.
            if (data.getRoom_info() == null) {
                return;
            }
            if (listener != null) {
                listener.onJoinClick(data, position);
            }
            String link = data.getRoom_info().room_link;
            // Enters the room by its link, passing the card's world name, its openid and the
            // "public" mode string.
            GameController.instance.enterFriendRoom(link, data.getWorld_name(), data.getOpenid(), "public");
        });
        if (data.getShow_tag() != null && data.getShow_tag().length > 0) {
            tagsContainer.setVisibility(View.VISIBLE);
            tagOneText.setText(data.getShow_tag()[0]);
            if (data.getShow_tag().length > 1) {
                tagTwoText.setVisibility(View.VISIBLE);
                tagTwoText.setText(data.getShow_tag()[1]);
            } else {
                tagTwoText.setVisibility(View.GONE);
            }
        } else {
            tagsContainer.setVisibility(View.GONE);
        }
        chatButton.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onChatClick(data, position);
            }
            // Chat is started by user id, not by openid.
            IM.startChat(itemView.getContext(), data.getUser_id());
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(data, position);
                }
                // Reports a profile view with source 7 for the experiment and 6 otherwise, then
                // opens the profile.
                PageMonitor.getInstance().reportUserProfileView(isExperiment ? 7 : 6, data.getOpenid());
                ProfileNavigator.showProfileSimple(data.getOpenid());
            }
        });
        // Example: an add recorded at time t and a rebind at t+30 s give 30000 ms, which is under
        // 60000, so the button stays disabled; at t+61 s it is enabled again. Entries are not
        // removed here.
        if (addFriendTimes.containsKey(data.getOpenid()) && (System.currentTimeMillis() - addFriendTimes.get(data.getOpenid())) < 1000 * 60L) {
            setAddButtonState(false);
        } else {
            setAddButtonState(true);
        }
        bindAddFriendClick(data, addFriendTimes, isExperiment, position);
        // The four branches cover every combination of the two flags: both true is mutual,
        // followee only is following, follower only is followed-by, and neither is default.
        if (data.is_my_followee() && data.is_my_follower()) {
            setMutualState();
        } else if (data.is_my_followee() && !data.is_my_follower()) {
            setFollowingState();
        } else if (!data.is_my_followee() && data.is_my_follower()) {
            setFollowedByOtherState();
        } else if (!data.is_my_followee() && !data.is_my_follower()) {
            setFollowDefaultState();
        }
        bindFollowClick(data, isExperiment, position);
    }

}
