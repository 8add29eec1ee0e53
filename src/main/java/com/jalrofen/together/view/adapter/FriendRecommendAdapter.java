/*
 * Lists recommended users in a RecyclerView. Each row has an avatar, a name, a subtitle, a follow
 * button, a chat button and a more button. setData supplies the list, which FollowCallback also
 * shrinks when a remove-follower request succeeds. Click handlers set up in onBindViewHolder start
 * a follow through FollowUtil, start a chat or an add-friend flow, or open the remove-follower
 * dialog. followResults records add-friend outcomes by openid, so every later bind draws the chat
 * button from them. The context field is set only in onCreateViewHolder, so the binding helpers
 * that read it rely on a holder having been created.
 */
package com.jalrofen.together.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.model.FriendRecommendModel;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.profile.customview.PortraitStatusView;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.FollowUtil;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;
import com.jalrofen.together.view.dialog.MessageDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendRecommendAdapter extends RecyclerView.Adapter<FriendRecommendAdapter.FriendViewHolder> {


    /**
     * Taken from the parent in onCreateViewHolder. bindSubtitle, bindFollowButton, the follow
     * colours in bindActionButtons, the chat click and FollowCallback's toasts all read it.
     */
    Context context;
    /**
     * Package-visible so FollowCallback can remove entries. A null list counts as zero rows.
     */
    List<FriendRecommendModel> friends;
    private Fragment fragment;
    /**
     * Built on the first showLoading(true) for the activity that is current at that moment, then
     * reused.
     */
    private LoadingDialog loadingDialog;
    /**
     * Both flags are read only while binding. Their setters don't notify, so a change shows up on
     * the next rebind.
     */
    private boolean hideSubtitle = false;
    private boolean hideActions = false;
    /**
     * Maps openid to the latest add-friend outcome. Entries are never cleared here, so they
     * outlive setData calls.
     */
    private HashMap<String, Boolean> followResults = new HashMap<>();
    /**
     * When true, opening a chat first reports a session start to IM.
     */
    private boolean sendImNotice;

    public FriendRecommendAdapter(Fragment fragment, boolean sendImNotice) {
        super();
        this.fragment = fragment;
        this.sendImNotice = sendImNotice;
    }


    /**
     * Both outcomes record the result, then rebind the rows so chatButton is redrawn from
     * followResults. The holder captured here may already show another row when the callback fires.
     */
    private void addFriend(FriendRecommendModel friend, FriendViewHolder holder) {
        FriendManager.INSTANCE.showAddFriendConfirm(fragment.getActivity(), friend.getOpenid(),
                friend.getWorld_name(), friend.getName(), friend.getPara_id(), true, 5,
                new FriendManager.FriendActionCallback() {
                    @Override
                    public void onFailed() {
                        followResults.put(friend.getOpenid(), false);
                        notifyDataSetChanged();
                        HamletLogUtil.d("FriendRecommendAdapter", "onFailed: onFailed");
                    }

                    @Override
                    public void onSuccess() {
                        followResults.put(friend.getOpenid(), true);
                        notifyDataSetChanged();
                        HamletLogUtil.d("FriendRecommendAdapter", "onSuccess: addFriend");
                    }
                });
    }

    /**
     * On confirm, shows the loading dialog and removes the follower. FollowCallback drops the
     * friend at this bind-time position, wherever it then sits, when the request succeeds.
     */
    private void showInviteDialog(FriendRecommendModel friend, FriendViewHolder holder, int position) {
        MessageDialog dActionSheet = new MessageDialog(fragment.getActivity());

        Map<String, Object> data = new HashMap<>();
        data.put("playName", friend.getName());
        // The string resource gets the friend's name as its playName argument.
        String message = StarlingUtil.resolveContextString(fragment.getActivity(), 2131888386, data);

        dActionSheet.setMessage(message);
        dActionSheet.setPositiveListener(v -> {
            dActionSheet.dismiss();
            showLoading(true);
            HamletApi.removeFollower(friend.getOpenid(), new FollowCallback(FriendRecommendAdapter.this, position, holder));
        });
        dActionSheet.show();
    }

    private void bindSubtitle(FriendRecommendModel friend, FriendViewHolder holder) {
        holder.subtitleText.setVisibility(View.VISIBLE);
        // Reset first, because a recycled holder may still show the fans line of its previous row.
        holder.fansText.setVisibility(View.GONE);
        if (friend.getPara_id() != null) {
            holder.subtitleText.setText("@" + friend.getPara_id());
            holder.fansText.setVisibility(View.VISIBLE);
            holder.fansText.setText(context.getString(2131888410) + "  " + friend.getFans_num());
        } else if (friend.getMeet_time() > 0 && !TextUtils.isEmpty(friend.getWorld_name())) {
            holder.subtitleText.setText(friend.getWorld_name());
            holder.fansText.setVisibility(View.GONE);
        } else if (hideSubtitle || hideActions) {
            holder.subtitleText.setVisibility(View.GONE);
        } else {
            holder.subtitleText.setText(2131886842);
        }
    }

    /**
     * Styles chatButton, not followButton, from followResults. A missing entry and false are
     * treated alike, and then the text depends on is_friend. It runs after bindActionButtons in
     * onBindViewHolder, so its text replaces the text set there.
     */
    private void bindFollowButton(String openId, boolean is_friend, FriendViewHolder holder) {

        Boolean isFollowed = followResults.get(openId);
        if (Boolean.TRUE.equals(isFollowed)) {
            holder.chatButton.setBackgroundResource(2131230891);
            holder.chatButton.setText(2131888378);
            holder.chatButton.setTextColor(context.getResources().getColor(2131100466));
        } else {
            holder.chatButton.setBackgroundResource(2131230833);
            holder.chatButton.setText(is_friend ? 2131888362 : 2131888367);
            holder.chatButton.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Called from onBindViewHolder with the model's flags, and from FollowCallback.onFailure with
     * the server's flags. The chat text uses the button's own context, while the follow colours
     * use the adapter's context field.
     */
    final void bindActionButtons(boolean is_my_followee, boolean is_my_follower, boolean is_friend, FriendViewHolder holder) {
        if (hideActions) {
            holder.chatButton.setVisibility(View.GONE);
        } else {
            holder.chatButton.setVisibility(View.VISIBLE);
            Context context = holder.chatButton.getContext();
            if (is_friend) {
                holder.chatButton.setText(StarlingUtil.getContextString(context, 2131888362));
            } else {
                holder.chatButton.setText(StarlingUtil.getContextString(context, 2131888367));
            }

        }

        // Each of the four flag combinations gets its own label. For example, followee true and
        // follower false takes the second branch, and both false takes the last.
        if (is_my_followee && is_my_follower) {
            holder.followButton.setBackgroundResource(2131230891);
            holder.followButton.setText(2131888377);
            holder.followButton.setTextColor(context.getResources().getColor(2131100466));
        } else if (is_my_followee && !is_my_follower) {
            holder.followButton.setBackgroundResource(2131230891);
            holder.followButton.setText(2131888366);
            holder.followButton.setTextColor(context.getResources().getColor(2131100466));
        } else if (!is_my_followee && is_my_follower) {
            holder.followButton.setBackgroundResource(2131230831);
            holder.followButton.setText(2131888365);
            holder.followButton.setTextColor(context.getResources().getColor(2131099714));
        } else {
            holder.followButton.setBackgroundResource(2131230831);
            holder.followButton.setText(2131888364);
            holder.followButton.setTextColor(context.getResources().getColor(2131099714));
        }
    }

    /**
     * Repeated calls do no harm: showing an open dialog does nothing, and hiding before any dialog
     * exists does nothing.
     */
    final void showLoading(boolean visible) {
        if (visible) {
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

    public int getItemCount() {
        return friends == null ? 0 : friends.size();
    }

    /**
     * Each click lambda captures this bind's friend and pos. The follow result handler and the
     * remove dialog both get that pos.
     */
    public void onBindViewHolder(@NonNull FriendViewHolder holder, @SuppressLint("RecyclerView") int pos) {
        FriendRecommendModel friend = friends.get(pos);
        holder.avatar.bindStatus(friend.getHead_portrait(), friend.getStatus_sign());
        holder.nameText.setText(friend.getName());

        // The more button is the reverse of the chat button: it is shown only when actions are
        // hidden.
        if (hideActions) {
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }
        holder.moreButton.setOnClickListener(v -> {

            showInviteDialog(friend, holder, pos);
        });

        holder.itemView.setOnClickListener(v -> {
            PageMonitor.getInstance().reportUserProfileView(4, friend.getOpenid());
            ProfileNavigator.showProfileSimple(friend.getOpenid());
        });

        holder.followButton.setOnClickListener(v -> {
            new FollowUtil(v.getContext()).follow(friend.is_my_followee(), friend.getOpenid(),
                    friend.getName(), friend.getPara_id(), friend.is_my_follower() ? 1 : 0, -1,
                    new FollowResultHandler(FriendRecommendAdapter.this, friend, pos, holder));
        });

        holder.chatButton.setOnClickListener(v -> {
            // A recorded add-friend success wins over everything and only shows a toast. Otherwise
            // friends open a chat, and anyone else starts the add-friend confirmation.
            Boolean isFollowed = followResults.get(friend.getOpenid());
            if (isFollowed != null && isFollowed) {
                ToastUtil.showToastWithDuration(context, context.getString(2131888038), Toast.LENGTH_SHORT);
            } else if (friend.is_friend()) {
                if (sendImNotice) {
                    IM.reportSessionStart(3, true);
                }
                IM.startChat(context, friend.getUser_id());
            } else {
                addFriend(friend, holder);
            }
        });

        // The order matters: bindFollowButton runs after bindActionButtons and rewrites the chat
        // button's text and style.
        bindActionButtons(friend.is_my_followee(), friend.is_my_follower(), friend.is_friend(), holder);

        bindSubtitle(friend, holder);
        bindFollowButton(friend.getOpenid(), friend.is_friend(), holder);

        // On the user's own row both buttons are hidden. On other rows only the follow button is
        // forced visible, and the chat button keeps the visibility bindActionButtons gave it.
        if (friend.getOpenid().equals(UserSession.getOpenId())) {
            holder.followButton.setVisibility(View.GONE);
            holder.chatButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    public FriendViewHolder onCreateViewHolder(@NonNull ViewGroup group, int position) {
        // This is the only place context is assigned.
        this.context = group.getContext();
        View view = LayoutInflater.from(group.getContext()).inflate(2131493132, group, false);
        return new FriendViewHolder(view);
    }

    public void setHideSubtitle(boolean hideSubtitle) {
        this.hideSubtitle = hideSubtitle;
    }

    public void setHideActions(boolean hideActions) {
        this.hideActions = hideActions;
    }

    /**
     * Keeps the caller's list itself, not a copy, so removals made by FollowCallback also change
     * the caller's list.
     */
    public void setData(List<FriendRecommendModel> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }


    /**
     * Looks up each row view once, and sets the semibold typeface on the name and both buttons.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        private PortraitStatusView avatar;
        private TextView nameText;
        private TextView subtitleText;
        private TextView chatButton;
        private TextView followButton;
        private TextView fansText;
        private ImageView moreButton;

        public FriendViewHolder(View itemView) {
            super(itemView);

            this.avatar = (PortraitStatusView) itemView.findViewById(R.id.recentContactHead);
            this.nameText = (TextView) itemView.findViewById(R.id.recentContactName);
            this.subtitleText = (TextView) itemView.findViewById(R.id.mutualFollowText);
            this.followButton = (TextView) itemView.findViewById(R.id.followTabText);
            this.chatButton = (TextView) itemView.findViewById(R.id.chatBtn);
            this.fansText = (TextView) itemView.findViewById(R.id.fansText);
            this.moreButton = (ImageView) itemView.findViewById(R.id.moreActionsImg);

            this.followButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
            this.nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());

            this.chatButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        }
    }
}
