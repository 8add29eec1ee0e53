/*
 * Shows a list of friends as RecyclerView rows and lets the user chat with, invite, join or ask to
 * join each friend's room. onBindViewHolder sets each row's look through bindItemView and then
 * attaches click handlers to the row's action button. Those handlers behave one way in invite mode
 * and another in view mode, and the row can be turned into a message button when a
 * ConversationSelectListener is set. Inside the Unity activity, tapping a row opens one shared
 * PopupWindow that showPopupMenu fills in for that friend. Invite results are kept in
 * inviteStatusMap so that rows and the popup show them when next drawn.
 */
package com.jalrofen.together.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.fragment.FriendFragment;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.im.InviteCache;
import com.jalrofen.together.im.conversation.ConversationSelectListener;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.model.FriendModel;
import com.jalrofen.together.model.Inviter;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.profile.customview.PortraitStatusView;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendViewHolder> {

    private static final String TAG = CommonUtil.addAppPrefix("FriendRecycleAdapter");
    private List<FriendModel> friends;
    private ConversationSelectListener actionListener;
    /**
     * Keyed by friend openid: true after createInvite succeeds, false after it fails. A missing
     * entry counts as not invited.
     */
    private HashMap<String, Boolean> inviteStatusMap = new HashMap<>();
    /**
     * Set only in onCreateViewHolder, so the popup, toast and image-loading code that reads it
     * needs at least one holder to have been created first.
     */
    private Context context;

    /**
     * Read once when the adapter is built and never refreshed here, so every same-room check
     * compares against the room that was current at that moment.
     */
    private String currentRoomLink = GameController.instance.getCurrentRoomLink();
    /**
     * When true, every row's action button sends an invite instead of offering to join. Changing
     * it only shows on rows bound afterwards.
     */
    private boolean inviteMode = false;
    /**
     * A single popup shared by all rows; its buttons are re-pointed at whichever friend was tapped
     * last.
     */
    private PopupWindow popupWindow;

    private FriendFragment fragment;
    /**
     * Views inside the popup, looked up on first use in showPopupMenu and reused after that.
     */
    private TextView inviteButton, profileButton, applyButton, messageButton;

    /**
     * The popup starts at 110 x 134 dp; showPopupMenu later shrinks its height to fit. A
     * background drawable is set alongside outside touch so that a tap outside the popup closes
     * it.
     */
    public FriendAdapter(FriendFragment fragment) {
        View v = LayoutInflater.from(fragment.getContext()).inflate(R.layout.popup_window_layout, null, false);
        popupWindow = new PopupWindow(v, CommonUtil.dpToPxInContext(fragment.getContext(), 110), CommonUtil.dpToPxInContext(fragment.getContext(), 134));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(fragment.getContext().getDrawable(R.drawable.popup_window_background_image));
        this.fragment = fragment;
    }

    /**
     * Sets the visibility and images of one row for this friend. Holders are recycled, so each
     * branch sets both the VISIBLE and GONE cases rather than relying on the layout's defaults.
     */
    private void bindItemView(final FriendModel model, final FriendViewHolder holder){
        if (model.isBlocked()) { //inblock
            holder.blockedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.blockedIcon.setVisibility(View.GONE);
        }

        if (FragmentNavigator.isInUnityActivity(fragment)) {
            holder.chatButton.setVisibility(View.GONE);
        }else{
            holder.chatButton.setVisibility(View.VISIBLE);
        }

        // Only a status of 1 shows the room row (room icon, world name, region icon). Any other
        // value hides all of it along with the action button.
        if(model.getStatus() == 1){
            holder.roomIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadResImage(context, holder.roomIcon, R.drawable.img_room_tab_list);
            holder.worldNameText.setVisibility(View.VISIBLE);
            holder.regionIcon.setVisibility(View.VISIBLE);
            // An empty room name shows the no-server image and hides the action button. In the
            // Unity activity the action button is hidden too, because joining is offered through
            // the popup there.
            if(model.getRoom_name().isEmpty()){
                holder.actionButton.setVisibility(View.GONE);
                ImageLoader.loadResImage(context, holder.regionIcon, R.drawable.no_server_icon);
                holder.worldNameText.setText(R.string.button_none_server);
            }else if(FragmentNavigator.isInUnityActivity(fragment)){
                holder.actionButton.setVisibility(View.GONE);
                // Picks one of two region images by whether the room region equals "ua".
                ImageLoader.loadResImage(context, holder.regionIcon, TextUtils.equals(model.getRoom_region(), "ua") ? R.drawable.img_region_oversea_hor : R.drawable.img_region_cn);
                holder.worldNameText.setText(model.getWorld_name());
                holder.worldNameText.setSelected(true);//marquee
            }else{
                ImageLoader.loadResImage(context, holder.regionIcon, TextUtils.equals(model.getRoom_region(), "ua") ? R.drawable.img_region_oversea_hor : R.drawable.img_region_cn);
                holder.worldNameText.setText(model.getWorld_name());
                holder.worldNameText.setSelected(true);//marquee
                holder.actionButton.setVisibility(View.VISIBLE);
            }
            // Being in the same room wins over the branches above: the badge is shown and the
            // action button is hidden again.
            if(isInSameRoom(model)){
                holder.inRoomBadge.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
            }else {
                holder.inRoomBadge.setVisibility(View.GONE);
            }
        }else {
            holder.inRoomBadge.setVisibility(View.GONE);
            holder.worldNameText.setVisibility(View.GONE);
            holder.regionIcon.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
            holder.roomIcon.setVisibility(View.GONE);
        }

        // Checked last so it overrides everything above. For example, an invite-mode row whose
        // status is not 1 still shows its action button.
        if (inviteMode){
            holder.actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks to join a friend's room through HamletApi.inviteUser and reports the request to
     * PageMonitor first. The request is skipped when the link is the room the game is already in.
     */
    private void applyRoom(String openid, String roomLink){
        PageMonitor.getInstance().reportWorldFollow(openid, 2, 3, 1);
        // 如果不是当前房间才可以发出申请
        if (!GameController.instance.isSameRoomAsCurrent(roomLink)) {
            HamletApi.inviteUser(openid, new ResultCallback<Object>() {
                @Override
                public void onSuccess(@Nullable Object data, int code, String message) {
                    ToastUtil.showToastById(R.string.room_apply_message);
                    HamletLogUtil.d(TAG, "applyRoom success");
                }
                @Override
                public void onFailure(@Nullable Object data, int code, String message) {
                    HamletLogUtil.e(TAG, "userUpdate failed, code:" + code + ", message:" + message);
                    // On failure, a code that CommonUtil.isSuccessCode accepts shows the server's
                    // message; any other code shows a generic error toast.
                    if (CommonUtil.isSuccessCode(code)) {
                        ToastUtil.showToast(message);
                    } else {
                        ToastUtil.showErrorToast(context);
                    }
                }
            });
        }
    }

    /**
     * Used when a ConversationSelectListener is set: the chat icon is hidden and the action button
     * becomes a blue clickable button that hands the friend's conversation id to the listener. It
     * runs after the mode-specific setup in onBindViewHolder and replaces that button's text and
     * click handler.
     */
    private void bindMessageButton(final FriendViewHolder holder, final FriendModel model) {
        holder.chatButton.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setText(R.string.chat_send_friend_request);
        holder.actionButton.setBackgroundResource(R.drawable.bg_state_bg_blue);
        holder.actionButton.setClickable(true);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && model != null) {
                    actionListener.onConversationSelected(IMUtils.toConversationId(model.getUser_id()));
                }
            }
        });
    }

    /**
     * Fills the shared popup for one friend: message, join or ask-to-join, invite, and profile.
     * Every listener and visibility is set again on each call, because the same views served the
     * last friend tapped.
     */
    private void showPopupMenu(final FriendModel model){
        if (inviteButton == null){
            inviteButton = popupWindow.getContentView().findViewById(R.id.popup_window_invite_button);
        }
        if (profileButton == null){
            profileButton = popupWindow.getContentView().findViewById(R.id.popup_window_profile_button);
        }
        if (applyButton == null){
            applyButton = popupWindow.getContentView().findViewById(R.id.popup_window_apply_button);
        }
        if (messageButton == null) {
            messageButton = popupWindow.getContentView().findViewById(R.id.popup_window_message_button);
        }
        messageButton.setOnClickListener(v -> {
            popupWindow.dismiss();
            IM.reportSessionStart(2, true);
            IM.startChat(context, model.getUser_id());
        });

        String linkLevel = model.getRoom_level();
        // "invite" and "invite+" rooms need an invite. If InviteCache holds one from this friend
        // for this link, the user joins through it; otherwise they ask to join. Any other level
        // enters the room directly.
        switch (linkLevel){
            case "invite+":
            case "invite":
                if (InviteCache.INSTANCE.hasInvite(model.getOpenid(), model.getRoom_link())){
                    applyButton.setText(R.string.room_invite_join);
                    applyButton.setOnClickListener(v -> {
                        Inviter inviter = InviteCache.INSTANCE.getInvite(model.getOpenid(), model.getRoom_link());
                        if (inviter != null) {
                            GameController.instance.enterInviteRoom(model.getRoom_link(), "", "", inviter, new FriendRetryInviteCallback(FriendAdapter.this, model, inviter));
                        }
                    });
                }
                else {
                    applyButton.setText(R.string.room_invite_ask_to_join);
                    applyButton.setOnClickListener(v -> {
                        popupWindow.dismiss();
                        applyRoom(model.getOpenid(), model.getRoom_link());
                        // The text change lasts only until the next showPopupMenu call, which sets
                        // the text again from the cache.
                        applyButton.setText(R.string.room_invite_asked_join);
                    });
                }
                break;
            default:
                applyButton.setText(R.string.room_invite_join);
                applyButton.setOnClickListener(v -> {
                    popupWindow.dismiss();
                    PageMonitor.getInstance().reportWorldFollow(model.getOpenid(), 1, 3, 1);
                    GameController.instance.enterFriendRoom(model.getRoom_link(), model.getWorld_name(), model.getOpenid(), model.getRoom_level());
                });
                break;
        }
        // The join button is hidden when the friend has no room name or is already in the user's
        // room.
        if (model.getRoom_name().isEmpty() || isInSameRoom(model)){
            applyButton.setVisibility(View.GONE);
        }else {
            applyButton.setVisibility(View.VISIBLE);
        }
        if (isInSameRoom(model)) {
            inviteButton.setVisibility(View.GONE);
        }
        else {
            inviteButton.setVisibility(View.VISIBLE);
        }
        // The height is 134 dp when both invite and apply are showing and 104 dp otherwise. For
        // example, a friend in the same room hides both buttons and gets 104 dp.
        int channelFlag = inviteButton.getVisibility(), applyFlag = applyButton.getVisibility();
        if (channelFlag == View.VISIBLE && applyFlag == View.VISIBLE){
            popupWindow.setHeight(CommonUtil.dpToPxInContext(context, 134));
        }else {
            popupWindow.setHeight(CommonUtil.dpToPxInContext(context, 104));
        }
        // An earlier successful invite turns the button into a label with no click handler;
        // otherwise the invite handler is bound.
        Boolean invited = inviteStatusMap.get(model.getOpenid());
        if (invited != null && invited) {
            inviteButton.setText(R.string.room_invited);
            inviteButton.setOnClickListener(null);
        } else {
            inviteButton.setText(R.string.room_invite);
            bindInviteClick(model);
        }
        profileButton.setOnClickListener(v -> {
            popupWindow.dismiss();
            PageMonitor.getInstance().reportUserProfileView(4,model.getOpenid());
            ProfileNavigator.showProfileSimple(model.getOpenid());
        });
    }

    private void bindInviteClick(final FriendModel model) {
        inviteButton.setOnClickListener(v -> {
            popupWindow.dismiss();
            inviteFriendRoom(model);
        });
    }

    /**
     * Logs a room_invite event with scene 2, then calls createInvite. The callback only records
     * the result in inviteStatusMap and shows a toast; it does not rebind rows, so the button
     * shows the new state on its next bind.
     */
    private void inviteFriendRoom(final FriendModel model) {
        reportRoomInvite(model.getOpenid(), 2);
        HamletApi.createInvite(model.getOpenid(), new ResultCallback<Object>() {
            @Override
            public void onFailure(@Nullable Object data, int code, String message) {
                inviteStatusMap.put(model.getOpenid(), false);
                if (CommonUtil.isSuccessCode(code)) {
                    ToastUtil.showToast(message);
                } else {
                    ToastUtil.showErrorToast(context);
                }
                HamletLogUtil.d(TAG, "inviteFriendRoom: onFailure: code: " + code + " message: " + message);
            }

            @Override
            public void onSuccess(@Nullable Object data, int code, String message) {
                inviteStatusMap.put(model.getOpenid(), true);
                ToastUtil.showToastWithDuration(context, context.getText(R.string.room_invited), Toast.LENGTH_SHORT);
                HamletLogUtil.d(TAG, "inviteFriendRoom: onSuccess: code: " + code + " message: " + message);
            }
        });
    }

    /**
     * True only when the friend has a non-empty room name, the fragment is in the Unity activity,
     * and the friend's room link equals currentRoomLink.
     */
    private boolean isInSameRoom(final FriendModel model) {
        return !TextUtils.isEmpty(model.getRoom_name()) && FragmentNavigator.isInUnityActivity(fragment) && TextUtils.equals(currentRoomLink, model.getRoom_link());
    }

    private boolean hasActionListener() {
        return actionListener != null;
    }

    /**
     * Holds the views of one item_friend row; actionButton is the button whose text, color and
     * clickability change with the invite state.
     */
    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        private PortraitStatusView portraitView;
        private TextView nameText;
        private TextView worldNameText;
        private ImageView roomIcon;
        private final ImageView regionIcon;
        private final ImageView blockedIcon;
        private final TextView actionButton;
        private final TextView inRoomBadge;
        private TextView chatButton;

        FriendViewHolder(View v) {
            super(v);
            portraitView = v.findViewById(R.id.friend_portrait);
            nameText = v.findViewById(R.id.friend_name);
            worldNameText = v.findViewById(R.id.friend_world_name);
            roomIcon = v.findViewById(R.id.friend_room_icon);
            regionIcon = v.findViewById(R.id.friend_region_icon);
            blockedIcon = v.findViewById(R.id.friend_blocked_icon);
            actionButton = v.findViewById(R.id.friend_action);
            inRoomBadge = v.findViewById(R.id.friendInRoomBadge);
            chatButton = v.findViewById(R.id.friend_chat_button);
        }

        /**
         * Each state sets the text, background and clickability together: the blue states can be
         * clicked and the grey ones (INVITED, IN_ROOM, ASKED_JOIN) cannot. Because the button is
         * set from findViewById, it is checked for null before use.
         */
        void setButtonState(InviteState state) {
            if (actionButton == null) {
                return;
            }

            switch (state) {
                case JOIN:
                    actionButton.setText(R.string.room_invite_join);
                    actionButton.setBackgroundResource(R.drawable.bg_state_bg_blue);
                    actionButton.setClickable(true);
                    break;
                case CAN_INVITE:
                    actionButton.setText(R.string.room_invite);
                    actionButton.setBackgroundResource(R.drawable.bg_state_bg_blue);
                    actionButton.setClickable(true);
                    break;
                case INVITED:
                    actionButton.setText(R.string.room_invited);
                    actionButton.setBackgroundResource(R.drawable.bg_state_bg_grey);
                    actionButton.setClickable(false);
                    break;
                case IN_ROOM:
                    actionButton.setText(R.string.room_current);
                    actionButton.setBackgroundResource(R.drawable.bg_state_bg_grey);
                    actionButton.setClickable(false);
                    break;
                case ASK_JOIN:
                    actionButton.setText(R.string.room_invite_ask_to_join);
                    actionButton.setBackgroundResource(R.drawable.bg_state_bg_blue);
                    actionButton.setClickable(true);
                    break;
                case ASKED_JOIN:
                    actionButton.setText(R.string.room_invite_asked_join);
                    actionButton.setBackgroundResource(R.drawable.bg_state_bg_grey);
                    actionButton.setClickable(false);
                    break;
            }
        }
    }

    /**
     * Sends a "room_invite" analytics event carrying the scene number and the invited user's
     * openid.
     */
    private void reportRoomInvite(String openId, int scene){
        Map<String, Object> params = new HashMap<>();
        params.put("scene", scene);
        params.put("invited_user_unique_id", openId);
        PageMonitor.getInstance().reportEvent("room_invite", params);
    }

    /**
     * Does not call notify, so rows already on screen keep their old mode until they are rebound.
     */
    public void setInviteMode(boolean invite) {
        this.inviteMode = invite;
    }

    public void setActionListener(ConversationSelectListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return friends == null ? 0 : friends.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row.
     */
    public void setData(List<FriendModel> friends_) {
        this.friends = friends_;
        notifyDataSetChanged();
    }

    /**
     * Draws one row: portrait, name and layout through bindItemView, then the click handlers. What
     * the action button does depends on inviteMode and the room level. A set action listener
     * overrides it last, and otherwise the row click is bound.
     */
    @Override
    public void onBindViewHolder(@NonNull FriendViewHolder holder, @SuppressLint("RecyclerView") int position) {
        FriendModel model = friends.get(position);
        holder.portraitView.bindStatus(model.getHead_portrait(), model.status_sign);
        holder.nameText.setText(model.getName());

        bindItemView(model, holder);

        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IM.reportSessionStart(2, true);
                IM.startChat(v.getContext(), model.getUser_id());
            }
        });

        String linkLevel = model.getRoom_level();
        if (inviteMode) {
            // The click marks the button INVITED right away unless the friend is blocked. The real
            // result arrives later in inviteStatusMap.
            holder.actionButton.setOnClickListener(v -> {
                inviteFriendRoom(model);
                if (!model.isBlocked()) {
                    holder.setButtonState((InviteState.INVITED));
                }
            });
            // The null check is needed because TextUtils.equals treats two nulls as equal, so a
            // friend with no room link would otherwise show IN_ROOM whenever currentRoomLink is
            // also null.
            if (model.getRoom_link() != null && TextUtils.equals(currentRoomLink, model.getRoom_link())) {
                holder.setButtonState(InviteState.IN_ROOM);
            }
            else {
                Boolean invited = inviteStatusMap.get(model.getOpenid());
                if (invited != null && invited) {
                    holder.setButtonState(InviteState.INVITED);
                } else {
                    holder.setButtonState(InviteState.CAN_INVITE);
                }
            }
        }
        // view mode
        else{
            // Same room-level rules as the popup, applied to the row's action button. Asking to
            // join switches the button to ASKED_JOIN once the request has been sent off.
            switch (linkLevel){
                case "invite+":
                case "invite":
                    if (InviteCache.INSTANCE.hasInvite(model.getOpenid(), model.getRoom_link()))
                    {
                        holder.setButtonState(InviteState.JOIN);
                        holder.actionButton.setOnClickListener( v -> {
                            Inviter inviter = InviteCache.INSTANCE.getInvite(model.getOpenid(), model.getRoom_link());
                            if (inviter != null) {
                                GameController.instance.enterInviteRoom(model.getRoom_link(), "", "", inviter, new FriendInviteCallback(FriendAdapter.this, model, inviter));
                            }
                        });
                    }
                    else {
                        holder.setButtonState(InviteState.ASK_JOIN);
                        holder.actionButton.setOnClickListener( v -> {
                            applyRoom(model.getOpenid(), model.getRoom_link());
                            holder.setButtonState(InviteState.ASKED_JOIN);
                        });
                    }
                    break;
                default:
                    holder.setButtonState(InviteState.JOIN);
                    holder.actionButton.setOnClickListener( v -> {
                        PageMonitor.getInstance().reportWorldFollow(model.getOpenid(), 1, 3, 1);
                        GameController.instance.enterFriendRoom(model.getRoom_link(), model.getWorld_name(), model.getOpenid(), model.getRoom_level());
                    });
                    break;
            }
        }

        // With a listener set, the row click is not bound at all and the action button opens the
        // conversation instead.
        if (hasActionListener()) {
            bindMessageButton(holder, model);
        } else {
            holder.itemView.setOnClickListener(v -> {
                // The popup is used only inside the Unity activity and outside invite mode;
                // anywhere else a row tap opens the friend's simple profile.
                if (FragmentNavigator.isInUnityActivity(fragment) && !this.inviteMode) {
                    showPopupMenu(model);
                    // Closes the popup first, because PopupWindow.showAsDropDown does nothing
                    // while the window is already showing, so it would not move to the newly
                    // tapped row.
                    popupWindow.dismiss();
                    // showAsDropDown anchors below the row's left edge. The y offset of minus the
                    // row height lifts the popup to the row's top, and the x offset moves it left
                    // of the row by its width plus 50 px.
                    popupWindow.showAsDropDown(v, -(popupWindow.getWidth() + 50), -v.getHeight());
                }
                else {
                    PageMonitor.getInstance().reportUserProfileView(4, model.getOpenid());
                    ProfileNavigator.showProfileSimple(model.getOpenid());
                }
            });
        }
    }

    @NonNull
    @Override
    public FriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is captured here because the constructor only has the fragment.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false);
        return new FriendViewHolder(view);
    }

    /**
     * The six action-button looks that setButtonState can apply.
     */
    private enum InviteState{
        JOIN,
        CAN_INVITE,
        INVITED,
        IN_ROOM,
        ASK_JOIN,
        ASKED_JOIN
    }
}
