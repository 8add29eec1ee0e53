/*
 * Shows a popup card for one user, picked by open id, either over the Unity game view or anchored
 * to a room-member view, and runs the follow, friend, chat, avatar-clone, interaction, mute,
 * block, report and room-owner actions from it. The static show methods build a fresh panel, close
 * any panel still showing, and keep the new one in a static field so later status and dismiss
 * calls can reach it. The constructor stores its flags, inflates the layout and loads the profile:
 * the signed-in user's own profile is bound at once, while another user's is fetched and bound in
 * a callback that then looks up the avatar they wear. The "more" menu and the interaction menu are
 * built on first open and then reused; their refresh methods read the shared interactive, micMuted
 * and userInfo fields. Clicks on the panel and on both menus all go to one onClick dispatcher
 * keyed by view id.
 */
package com.jalrofen.together.room;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.Constants;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.fragment.MultiInteractionFragment;
import com.jalrofen.together.game.menu.BaseGameMenuFragment;
import com.jalrofen.together.game.menu.GameExpressionFragment;
import com.jalrofen.together.game.menu.GameMenuState;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.RoomUserInfo;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.profile.customview.PortraitStatusView;
import com.jalrofen.together.report.BehaviorReportTarget;
import com.jalrofen.together.report.ReportFragment;
import com.jalrofen.together.report.UserReportTarget;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FollowUtil;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.GuideUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PreferenceUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.UserPanelBtnView;
import com.jalrofen.together.view.UnityPlayerHolder;
import com.jalrofen.together.view.dialog.MessageDialog;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.HamletEnvironment;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A PopupWindow that is also the click listener for the buttons in its own layout and in both of
 * its sub-menus.
 */
public class UserPanel extends PopupWindow implements View.OnClickListener {
    private static final String TAG = CommonUtil.addAppPrefix("UserPanel");
    /**
     * The panel most recently created by showPanel. It is replaced on each show and is not reset
     * on dismiss, so the static helpers check isShowing as well as null before they act on it.
     */
    public static UserPanel current;

    private View backgroundView, infoPanel, adminBadge;
    private ImageView bannerImage, chatIcon;
    private PortraitStatusView portraitView;
    private TextView nameText, idText, followButton, friendButton;
    private UserPanelBtnView moreBtn, expressionBtn, interactionBtn, cloneButton, removeButton, reportButton;

    /**
     * Views of the two sub-menus. They stay null until showMoreMenu or showInteractionMenu first
     * inflates them, which is why refreshInteractionMenu returns early while interactionMenuView
     * is null.
     */
    private View moreMenuView, interactionMenuView, interactionButton, micToggleView;
    private TextView muteText, copyText, blockText, micText;
    private ImageView interactionIcon, micIcon;
    private PopupWindow moreMenuWindow, interactionMenuWindow;

    private Context context;
    /**
     * Together with micMuted, this decides whether the revoke entry in the interaction menu is
     * enabled; updateStatus and the revoke dialog change it.
     */
    private boolean interactive;
    private boolean micMuted;
    /**
     * Actions that change room state go through checkInRoom, which shows a toast and refuses when
     * this is false; it also keeps the host badge hidden.
     */
    private boolean inRoom;//是否在房间内
    /**
     * roomId is passed to AvatarManager.canTryOn when checking whether the shown user's avatar can
     * be tried on.
     */
    private String openId, roomId;
    /**
     * Profile of the shown user. It stays null until the fetch succeeds, so several handlers
     * return early while it is missing.
     */
    private UserInfo userInfo;
    /**
     * Set only after the avatar lookup in bindUserInfo succeeds; cloneAvatar does nothing while it
     * is null.
     */
    private Avatar avatar;
    private int sceneType;//埋点场景
    /**
     * Starts at 0, so the first clone click always passes the 1000 ms check.
     */
    private long lastCloneTime;//上次克隆头像的时间，用于防抖

    /**
     * All fields are set before initView because initView ends in loadUserInfo, which uses openId
     * right away to choose the panel height and the profile source.
     */
    public UserPanel(Context context, String openId, boolean isHost, boolean isMicMuted, boolean interactive, String roomId, int sceneType, boolean inRoom) {
        super(context);
        this.context = context;
        this.openId = openId;
        this.micMuted = isMicMuted;
        this.interactive = interactive;
        this.roomId = roomId;
        this.sceneType = sceneType;
        this.inRoom = inRoom;
        initView(context);
    }

    /**
     * On confirm, tells Unity to switch the user's mic state off, marks the panel non-interactive
     * and redraws the interaction menu, which then disables the revoke entry.
     */
    private void showRevokeDialog() {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(StarlingUtil.getContextString(context, R.string.interaction_action_revoke));
        dialog.setMessage(StarlingUtil.getContextString(context, R.string.interaction_tip_revoke));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityBridge.setUserMicState(openId, false);
                ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.interaction_toast_revoke));
                interactive = false;
                refreshInteractionMenu();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openReport() {
        // Returns only when both the profile and the open id are missing; a known open id is
        // enough to build the report.
        if (userInfo == null && TextUtils.isEmpty(openId)) {
            return;
        }
        // The report carries two targets for the same open id, one for the user and one for their
        // behavior, passed as a serializable list in the fragment arguments.
        ArrayList reportData = new ArrayList<>();
        reportData.add(new UserReportTarget(openId));
        reportData.add(new BehaviorReportTarget(openId));

        Bundle args = new Bundle();
        args.putSerializable(Constants.reportDataKey, reportData);

        // The report page opens inside the Unity activity's menu, under the tab of the menu
        // already open or the room tab when none is; with no Unity activity nothing opens, but the
        // click is still reported.
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity != null) {
            Fragment reportFragment = new ReportFragment();
            reportFragment.setArguments(args);

            BaseGameMenuFragment currentMenuFragment = unityActivity.getGameMenuFragment();
            if (null != currentMenuFragment) {
                unityActivity.showMenuFragment(currentMenuFragment.getCurrentTabType(), reportFragment);
            } else {
                // 没有当前菜单时使用房间菜单
                unityActivity.showMenuFragment(GameMenuState.ROOM, reportFragment);
            }
        }
        PageMonitor.getInstance().reportNormalButtonClick(104);
    }

    /**
     * Lets outside code push a new interactive and mic state into the open panel. The call is
     * ignored unless a panel is showing for the same open id. The check runs on the caller's
     * thread, and the update runs on the main thread, reading current again when it runs.
     */
    public static void refreshIfShowing(final String openId, final boolean interactive, final boolean micMuted) {
        if (current == null || !current.isShowing() || !TextUtils.equals(openId, current.openId)) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                current.updateStatus(interactive, micMuted);
            }
        });
    }

    /**
     * Makes the popup touchable and non-focusable, with outside touches on and a transparent
     * background, then binds each button to onClick and loads the user. The height is not set
     * here; loadUserInfo sets it once it knows whose card this is.
     */
    private void initView(Context context) {
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));

        View view = View.inflate(context, R.layout.view_user_panel, null);
        setContentView(view);
        // The same 190dp is divided by three in both menu methods to place the sub-menus about a
        // third of the way across the panel.
        setWidth(CommonUtil.dpToPxInContext(context, 190.0F));

        bannerImage = view.findViewById(R.id.img_banner);
        backgroundView = view.findViewById(R.id.panel_container);
        backgroundView.setOnClickListener(this);
        portraitView = view.findViewById(R.id.view_head_portrait);
        portraitView.setOnClickListener(this);
        nameText = view.findViewById(R.id.text_user_name);
        nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        idText = view.findViewById(R.id.text_user_id);
        idText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        followButton = view.findViewById(R.id.btn_follow);
        followButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        followButton.setOnClickListener(this);
        friendButton = view.findViewById(R.id.btn_friend);
        friendButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        friendButton.setOnClickListener(this);
        chatIcon = view.findViewById(R.id.img_chat);
        chatIcon.setOnClickListener(this);
        infoPanel = view.findViewById(R.id.panel_info);

        cloneButton = view.findViewById(R.id.btn_clone);
        cloneButton.setOnClickListener(this);
        interactionBtn = view.findViewById(R.id.btn_interaction);
        interactionBtn.setOnClickListener(this);
        moreBtn = view.findViewById(R.id.btn_more);
        moreBtn.setOnClickListener(this);
        adminBadge = view.findViewById(R.id.img_badge);
        removeButton = view.findViewById(R.id.btn_remove_room_member);
        removeButton.setOnClickListener(this);
        reportButton = view.findViewById(R.id.report_btn);
        reportButton.setOnClickListener(this);
        expressionBtn = view.findViewById(R.id.btn_expression);
        expressionBtn.setOnClickListener(this);

        loadUserInfo();
    }

    /**
     * Uses TextUtils.equals, so two null ids count as equal.
     */
    private boolean isSelf() {
        return TextUtils.equals(openId, UserSession.getOpenId());
    }

    /**
     * Asks whether the signed-in user, not the shown user, is the room master; this picks the
     * taller layout in loadUserInfo and controls the badge in bindUserInfo.
     */
    private boolean isHost() {
        return RoomUserManager.getInstance().isSelfRoomMaster();
    }

    /**
     * Opens the shown user's profile page and closes the panel. It serves both the own-profile
     * button and taps on the portrait or the card background.
     */
    private void sendToRoom() {
        ProfileNavigator.showProfile(openId, true, true);
        dismiss();
    }

    /**
     * Flips the shown user's room mute state. The current value is read from RoomUserManager, the
     * inverse is sent to Unity and written back to RoomUserManager, and the "more" menu closes.
     * The reported toggle value is the new state.
     */
    private void toggleFavorite() {
        if (!checkInRoom()) {
            return;
        }
        boolean isCurrentFavorite = RoomUserManager.getInstance().isUserMuted(openId);
        boolean nextFav = !isCurrentFavorite;//下一次点击的意图
        PageMonitor.getInstance().reportToggleButtonClick(121, nextFav);
        UnityBridge.setUserMute(openId, !isCurrentFavorite);
        RoomUserManager.getInstance().setUserMute(openId, !isCurrentFavorite);
        moreMenuWindow.dismiss();
    }

    /**
     * The null checks let this run from the avatar-lookup callback; it shows one icon when try-on
     * is allowed and the other otherwise.
     */
    private void setCloneState(boolean cloned) {
        if (cloneButton != null && cloneButton.iconView != null) {
            cloneButton.iconView.setImageResource(cloned ? R.drawable.ic_tab_my_avatar : R.drawable.ic_try_on_avatar);
        }
    }

    /**
     * Builds the two-row interaction menu once (revoke and mic toggle, 30dp rows, so 60dp tall),
     * refreshes it from the current flags, then shows it below the expression button.
     */
    private void showInteractionMenu() {
        // create view
        if (interactionMenuView == null) {
            interactionMenuView = View.inflate(context, R.layout.popup_user_panel_interaction, null);
            interactionButton = interactionMenuView.findViewById(R.id.btn_interaction_revoke);
            interactionButton.setOnClickListener(this);
            interactionIcon = interactionMenuView.findViewById(R.id.img_interaction_revoke);

            micToggleView = interactionMenuView.findViewById(R.id.toggle_mic);
            micToggleView.setOnClickListener(this);
            micIcon = interactionMenuView.findViewById(R.id.img_mic);
            micText = interactionMenuView.findViewById(R.id.text_mic);
        }

        // create window
        if (interactionMenuWindow == null) {
            int width = CommonUtil.dpToPxInContext(context, 107.0F);
            int height = CommonUtil.dpToPxInContext(context, 30.0F) * 2;
            PopupWindow window = new PopupWindow(interactionMenuView, width, height);
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            window.setFocusable(false);
            window.setClippingEnabled(false);
            window.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
            interactionMenuWindow = window;
        }

        // Has to come after the views are inflated; before that the menu views are null and the
        // refresh would return without doing anything.
        refreshInteractionMenu();

        // Dismissing first means a tap while the menu is open shows it again in place instead of
        // leaving it as it was.
        if (interactionMenuWindow.isShowing()) {
            interactionMenuWindow.dismiss();
        }
        // Example at density 3: 190dp is 570 px, so x is 190 px, and -40dp gives y = -120 px,
        // which lifts the menu up over its anchor.
        int xOffset = CommonUtil.dpToPxInContext(context, 190.0F) / 3;
        int yOffset = -CommonUtil.dpToPxInContext(context, 40.0F);
        interactionMenuWindow.showAsDropDown(expressionBtn, xOffset, yOffset);
    }

    /**
     * Same build-once pattern as the interaction menu, with four 30dp rows (120dp tall): mute
     * toggle, copy, block toggle and report. The labels are refreshed every time it opens.
     */
    private void showMoreMenu() {
        // create view
        if (moreMenuView == null) {
            moreMenuView = View.inflate(context, R.layout.popup_user_panel_more, null);
            moreMenuView.findViewById(R.id.toggle_fav).setOnClickListener(this);
            muteText = moreMenuView.findViewById(R.id.text_fav);
            moreMenuView.findViewById(R.id.btn_copy).setOnClickListener(this);
            copyText = moreMenuView.findViewById(R.id.text_copy);
            moreMenuView.findViewById(R.id.toggle_block).setOnClickListener(this);
            blockText = moreMenuView.findViewById(R.id.text_block);
            moreMenuView.findViewById(R.id.btn_report).setOnClickListener(this);
        }

        // create window
        if (moreMenuWindow == null) {
            int width = CommonUtil.dpToPxInContext(context, 107.0F);
            int height = CommonUtil.dpToPxInContext(context, 30.0F) * 4;
            PopupWindow window = new PopupWindow(moreMenuView, width, height);
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            window.setFocusable(false);
            window.setClippingEnabled(false);
            window.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
            moreMenuWindow = window;
        }

        refreshMoreMenu();

        if (moreMenuWindow.isShowing()) {
            moreMenuWindow.dismiss();
        }
        int xOffset = CommonUtil.dpToPxInContext(context, 190.0F) / 3;
        int yOffset = -CommonUtil.dpToPxInContext(context, 40.0F);
        moreMenuWindow.showAsDropDown(moreBtn, xOffset, yOffset);
    }

    /**
     * Refuses when the Unity activity is not in the foreground, when the user-panel switch is off,
     * or when there is no activity. Otherwise it closes any panel still showing before creating a
     * new one on the activity, so at most one panel from here is on screen.
     */
    private static void showPanel(View anchor, int xOffset, int yOffset, String openId, boolean isHost, boolean isMicBanned, boolean interactive, String roomId, int sceneType, boolean inRoom) {
        if (!UnityActivity.isForeground) {
            HamletLogUtil.e(TAG, "showPanel, not in game");
            return;
        }
        if (!HamletEnvironment.getInteractSwitch().userPanel) {
            return;
        }
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity == null) {
            HamletLogUtil.e(TAG, "showPanel, unityActivity null");
            return;
        }
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = new UserPanel(unityActivity, openId, isHost, isMicBanned, interactive, roomId, sceneType, inRoom);
        current.showAsDropDown(anchor, xOffset, yOffset);
    }

    /**
     * 在 Unity 画面上弹出用户面板
     */
    public static void showPanelInGame(int x, int y, String openId, boolean isHost, boolean isMicBanned, boolean interactive, String roomId,
                                       int sceneType, boolean inRoom) {
        // The Unity player view is the anchor; without it nothing is shown or reported.
        final UnityPlayer player = UnityPlayerHolder.player;
        if (player == null) {
            HamletLogUtil.e(TAG, "showPanelInGame, unityPlayer null");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("viewed_user_unique_id", openId);
        params.put("scene", sceneType);
        // The view event is sent before the hop to the main thread, so it is recorded even when
        // showPanel later refuses.
        PageMonitor.getInstance().reportEvent("user_board_view", params);

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // y is negated because showAsDropDown offsets downward from the anchor's bottom
                // edge; for example, y = 300 gives an offset of -300 px, which places the panel
                // 300 px above the bottom of the player view.
                showPanel(player, x, -y, openId, isHost, isMicBanned, interactive, roomId, sceneType, inRoom);
            }
        });
    }

    /**
     * A null room user does nothing. Otherwise the panel opens under the given view with zero
     * offsets, scene 1 and inRoom true, with isMicBan as the muted flag and isMicEnable as the
     * interactive flag.
     */
    public static void showPanelForRoomUser(final View anchor, final RoomUserInfo roomUserInfo) {
        if (roomUserInfo != null) {

            Map<String, Object> params = new HashMap<>();
            params.put("viewed_user_unique_id", roomUserInfo.openId);
            params.put("scene", 1);
            PageMonitor.getInstance().reportEvent("user_board_view", params);

            //查询用户所在房间
            UnityBridge.queryUserRoom(roomUserInfo.openId, new ResultCallback<String>() {
                @Override
                public void onFailure(@Nullable String roomId, int bizCode, String message) {
                    //无论是否查询到房间，都弹出面板
                    showPanel(anchor, 0, 0, roomUserInfo.openId, roomUserInfo.isRoomMaster, roomUserInfo.isMicBan, roomUserInfo.isMicEnable, roomId, 1, true);
                }

                @Override
                public void onSuccess(@Nullable String roomId, int bizCode, String message) {
                    showPanel(anchor, 0, 0, roomUserInfo.openId, roomUserInfo.isRoomMaster, roomUserInfo.isMicBan, roomUserInfo.isMicEnable, roomId, 1, true);
                }
            });
        }
    }

    /**
     * Opens only once a profile with basic info is bound; the friend flag passed to IM is null
     * when interaction data is missing. The click is reported even when nothing opens.
     */
    private void openChat() {
        PageMonitor.getInstance().reportNormalButtonClick(120);
        if (userInfo != null && userInfo.user_basic != null) {
            UserInfo.UserInteraction interaction = userInfo.user_interaction;
            IM.reportSessionStart(5, interaction == null ? null : Boolean.valueOf(interaction.friend));
            IM.startChat(context, userInfo.user_basic.user_id);
            this.dismiss();
        }
    }

    /**
     * The reported value is the state before the click. Unmuting takes effect at once, while
     * muting first needs confirmation in a dialog; in both cases micMuted changes only after the
     * bridge call, and then the menu is redrawn.
     */
    private void toggleMic() {
        PageMonitor.getInstance().reportToggleButtonClick(122, micMuted);
        if (micMuted) {
            UnityBridge.setUserMicBanned(openId, false);
            ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.interaction_toast_unmute));
            micMuted = false;
            refreshInteractionMenu();
        } else {
            final MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(StarlingUtil.getContextString(context, R.string.interaction_title_mic_off));
            dialog.setMessage(StarlingUtil.getContextString(context, R.string.interaction_tip_mic_off));
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnityBridge.setUserMicBanned(openId, true);
                    ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.interaction_toast_mute));
                    micMuted = true;
                    refreshInteractionMenu();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void toggleFollow() {
        if (userInfo == null || userInfo.user_interaction == null) {
            return;
        }
        // The button stays disabled until the listener answers, which blocks repeated taps from
        // sending duplicate requests.
        followButton.setEnabled(false);
        FollowUtil followUtil = new FollowUtil(context);
        // Passes the current follow flag and, as 1 or 0, whether the user follows back; the
        // listener stores the returned follow state in userInfo and redraws the label.
        followUtil.follow(userInfo.user_interaction.follow, userInfo.user_basic.open_id,
                userInfo.user_basic.getName(), userInfo.user_basic.para_id,
                userInfo.user_interaction.followee ? 1 : 0, 2,
                new FollowUtil.FollowResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (userInfo != null && userInfo.user_interaction != null) {
                            userInfo.user_interaction.follow = result;
                            refreshFollowButton();
                        }
                        if (followButton != null) {
                            followButton.setEnabled(true);
                        }
                    }
                });
    }

    private void refreshFollowButton() {
        UserInfo.UserInteraction interaction = userInfo.user_interaction;
        if (interaction == null || followButton == null) {
            return;
        }
        String text;
        // Label table: both flags give mutual-follow, followee alone gives follows-you, follow
        // alone gives following, and neither gives follow. For example, follow false and followee
        // true shows follows-you.
        if (interaction.follow && interaction.followee) {
            text = StarlingUtil.getContextString(context, R.string.profile_title_mutual_follow);
        } else if (interaction.followee) {
            text = StarlingUtil.getContextString(context, R.string.profile_title_follows_you);
        } else if (interaction.follow) {
            text = StarlingUtil.getContextString(context, R.string.profile_title_following);
        } else {
            text = StarlingUtil.getContextString(context, R.string.profile_title_follow);
        }
        followButton.setText(text);
    }

    /**
     * 刷新添加好友按钮。
     * 只处理 {@link UserInfo} 提供的好友关系状态。
     * 此按钮的点击回调在onClick()方法
     */
    private void refreshFriendButton() {
        final UserInfo.UserInteraction interaction = userInfo.user_interaction;
        if (interaction == null || friendButton == null) {
            return;
        }
        // When they are already friends, the button itself becomes send-message, so the separate
        // chat icon is hidden; otherwise the icon stays visible as the chat entry next to
        // add-friend.
        if (interaction.friend) {
            chatIcon.setVisibility(View.GONE);
            friendButton.setText(StarlingUtil.getContextString(context, R.string.profile_title_send_message));
        } else {
            chatIcon.setVisibility(View.VISIBLE);
            friendButton.setText(StarlingUtil.getContextString(context, R.string.profile_title_add_friend));
        }
    }

    private void refreshRedPoint() {
        //显示一个箭头作为交互红点，使用pref记录是否已点击过
        boolean revoked = PreferenceUtil.getUserPreferences().getBoolean("interaction_userpanel_redpoint", false);
        // The key becomes true in openInteraction when the interaction button is clicked while the
        // arrow shows; until then every panel shows the arrow.
        if (!revoked) {
            interactionBtn.arrowView.setVisibility(View.VISIBLE);
        } else {
            interactionBtn.arrowView.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshInteractionMenu() {
        if (interactionMenuView == null) {
            return;
        }
        //刷新要在创建交互菜单view后执行才有效
        if (interactive && !micMuted) {
            interactionIcon.setImageResource(R.drawable.ic_interact_revoke);
            interactionButton.setEnabled(true);
        } else {
            interactionIcon.setImageResource(R.drawable.ic_interact_revoke_disactive);
            interactionButton.setEnabled(false);
        }

        // The mic entry offers unmute while the user is muted and mic-off otherwise.
        if (micMuted) {
            micIcon.setImageResource(R.drawable.ic_interact_mutemic);
            micText.setText(StarlingUtil.getContextString(context, R.string.interaction_action_unmute));
        } else {
            micIcon.setImageResource(R.drawable.ic_interact_micoff);
            micText.setText(StarlingUtil.getContextString(context, R.string.interaction_action_mic_off));
        }
    }

    private void refreshMoreMenu() {
        // Mute state is read fresh from RoomUserManager on each open, while block state comes from
        // userInfo, which toggleBlock updates only after a successful call. With no profile
        // loaded, the label reads block.
        boolean isFav = RoomUserManager.getInstance().isUserMuted(openId);
        muteText.setText(StarlingUtil.getContextString(context, isFav ? R.string.interaction_action_enable_interact : R.string.interaction_action_disable_interact));

        boolean isBlocked = userInfo != null && userInfo.user_interaction != null && userInfo.user_interaction.blocked;
        blockText.setText(StarlingUtil.getContextString(context, isBlocked ? R.string.profile_title_unblock : R.string.profile_title_block));
    }

    /**
     * Keeps the looked-up avatar for cloneAvatar and sets the icon with canTryOn's last argument
     * false, whereas cloneAvatar checks with true.
     */
    private void applyAvatar(Avatar avatar) {
        this.avatar = avatar;
        boolean currentWear = AvatarManager.canTryOn(userInfo, avatar, roomId, false);
        setCloneState(currentWear);
    }

    /**
     * Runs from the profile-fetch callback. It fills the portrait, name and ID line, redraws the
     * follow and friend buttons, shows the info panel, then asks for the worn avatar's details so
     * the clone icon can match them.
     */
    private void bindUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        //基础信息
        if (userInfo.user_basic != null) {
            portraitView.bindStatus(userInfo.user_basic.getHeadPortrait(), this.userInfo.user_basic.statusSign);
            nameText.setText(this.userInfo.user_basic.getName());
            // The ID line is the localized label, a colon and para_id; for example, para_id 12345
            // gives "<label>:12345".
            String userId = StarlingUtil.getAppString(R.string.game_setting_user_id) + ":" + this.userInfo.user_basic.para_id;
            idText.setText(userId);
        }

        //关注相关
        refreshFollowButton();

        //刷新好友按钮
        refreshFriendButton();
        // The info panel is shown only for other users; showSelfInfo hides it.
        infoPanel.setVisibility(View.VISIBLE);

        Avatar appliedAvatar = userInfo.applied_avatar;
        // With no applied avatar, nothing is looked up and avatar stays null, so cloning stays
        // blocked. A failed lookup resets the clone icon, while a successful lookup with null data
        // leaves it unchanged.
        if (appliedAvatar != null && appliedAvatar.avatar_id != null) {
            //查询资产信息
            HamletApi.getAvatarInfo(appliedAvatar.avatar_id, 29, new ResultCallback<Avatar>() {
                @Override
                public void onSuccess(@Nullable Avatar data, int code, String msg) {
                    if (data != null) {
                        applyAvatar(data);
                    }
                }

                @Override
                public void onFailure(@Nullable Avatar data, int code, String msg) {
                    setCloneState(false);
                }
            });
        }

        //房主身份
        if (isHost() && inRoom) {//不在房间内时不显示身份
            adminBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加好友
     */
    private void addFriend() {
        // On success the button is disabled and relabelled request-sent, so the same request can't
        // be sent again from this panel; failure is only logged.
        FriendManager.INSTANCE.showAddFriendConfirm(context, openId, userInfo.room.world_name, userInfo.user_basic.getName(), userInfo.user_basic.para_id, false, 2, new FriendManager.FriendActionCallback() {
            @Override
            public void onFailed() {
                HamletLogUtil.d(TAG, "addFriend: onFailed() ");
            }

            @Override
            public void onSuccess() {
                friendButton.setEnabled(false);
                friendButton.setText(StarlingUtil.getContextString(context, R.string.friend_request_sent));
                HamletLogUtil.d(TAG, "addFriend: onSuccess() ");
            }
        });
    }

    private void loadUserInfo() {
        // Heights: 85dp for the signed-in user's own card, 175dp for anyone else when the
        // signed-in user is room master, and 125dp otherwise. Self is checked first, so a host
        // viewing their own card gets 85dp.
        int panelHeight = 125;
        if (isSelf()) {
            panelHeight = 85;
        } else if (isHost()) {
            panelHeight = 175;
        }
        setHeight(CommonUtil.dpToPxInContext(context, panelHeight));
        refreshRedPoint();

        if (isSelf()) {
            //显示自己的资料
            showSelfInfo();
        } else {
            //获取用户信息
            HamletApi.getUserInfoByOpenId(openId, 127, 29, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(@Nullable UserInfo data, int code, String msg) {
                    // Null data goes to onFailure, which does nothing, so on failure the panel
                    // keeps its inflated defaults and userInfo stays null.
                    if (data == null) {
                        onFailure(null, code, msg);
                    } else {
                        bindUserInfo(data);
                    }
                }

                @Override
                public void onFailure(@Nullable UserInfo data, int code, String msg) {
                }
            });
        }
    }

    /**
     * Binds the session's own profile instead of fetching it. The follow button and chat icon are
     * hidden, and the friend button is relabelled; onClick sends that button to the profile page.
     */
    private void showSelfInfo() {
        if (UserSession.userInfo == null || UserSession.userInfo.user_basic == null) {
            HamletLogUtil.e(TAG, "changeToSelfView, self info null");
            return;
        }

        // This is a plain reference assignment, so userInfo and UserSession.userInfo are the same
        // object.
        userInfo = UserSession.userInfo;

        backgroundView.setBackground(null);
        bannerImage.setVisibility(View.VISIBLE);

        portraitView.bindStatus(userInfo.user_basic.getHeadPortrait(), userInfo.user_basic.statusSign);
        nameText.setText(userInfo.user_basic.getName());

        String userId = StarlingUtil.getAppString(R.string.game_setting_user_id) + ":" + userInfo.user_basic.para_id;
        idText.setText(userId);

        followButton.setVisibility(View.GONE);
        chatIcon.setVisibility(View.GONE);
        friendButton.setText(StarlingUtil.getContextString(context, R.string.interact_recently_join_my_room));

        infoPanel.setVisibility(View.GONE);
    }

    private boolean checkInRoom() {
        // Shows a not-in-room toast and returns false, which stops the calling action.
        if (!inRoom) {
            ToastUtil.showToastById(R.string.operation_fail_not_room);
            return false;
        }
        return true;
    }

    /**
     * The check runs on the calling thread and the dismiss is posted to the main thread.
     * openInteraction calls this to close whichever panel is current.
     */
    public static void dismissPanel() {
        if (current != null && current.isShowing()) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    current.dismiss();
                }
            });
        }
    }

    /**
     * Uses the same null-equal id matching as refreshIfShowing, so only a panel showing that user
     * is closed.
     */
    public static void dismissIfShowing(final String openId) {
        if (current != null && current.isShowing() && TextUtils.equals(openId, current.openId)) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    current.dismiss();
                }
            });
        }
    }

    /**
     * Reached from the button with id report_btn. After confirmation it asks Unity to select the
     * shown user as the new master, shows a toast, and closes both the dialog and the panel.
     */
    private void confirmRemoveMember() {
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(StarlingUtil.getContextString(context, R.string.room_member_role_owner));
        dialog.setMessage(StarlingUtil.getContextString(context, R.string.game_toast_remove_member));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityBridge.selectNewMaster(openId);
                ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.game_toast_new_owner));
                dialog.dismiss();
                dismiss();
            }
        });
        dialog.show();
    }

    private void cloneAvatar() {
        // Gates run in order: avatar store ready, avatar use allowed, in room, then the 1000 ms
        // debounce.
        if (!GuideUtil.isAvatarStoreReady()) {
            ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.avatar_store_not_init_tip));
            return;
        }
        if (!AvatarManager.canUseAvatar()) {
            return;
        }
        if (!checkInRoom()) {
            return;
        }
        long currenTime = System.currentTimeMillis();
        // Example: clicks at t=5000 and t=5800 ms leave the second ignored (800 ≤ 1000), and
        // lastCloneTime stays 5000, so a click at 6001 passes (1001 > 1000).
        if (currenTime - lastCloneTime <= 1000L) {
            return;
        }
        lastCloneTime = currenTime;

        // 记录尝试克隆的埋点
        if (userInfo != null && userInfo.applied_avatar != null && userInfo.user_basic != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("request_avatar_id", userInfo.applied_avatar.avatar_id);
            params.put("request_user_unique_id", userInfo.user_basic.open_id);//openId
            params.put("request_user_role_name", userInfo.user_basic.getNameSafe());//name
            params.put("request_user_para_id", userInfo.user_basic.para_id);//para_id
            PageMonitor.getInstance().reportEvent("avatar_clone_request", params);
        }

        if (!CommonUtil.isNetworkConnected()) {
            ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.avatar_clone_fail_network));
            return;
        }
        if (avatar == null) {
            return;
        }

        // Last strict check, with canTryOn's flag true; only after it does the try-on start for
        // this open id and profile.
        if (!AvatarManager.canTryOn(userInfo, avatar, roomId, true)) {
            return;
        }

        AvatarManager.getInstance().tryOnUserAvatar(openId, userInfo);
    }

    private void copyUserId() {
        ToastUtil.showNetworkError(context);
    }

    private void toggleBlock() {
        if (userInfo == null || userInfo.user_interaction == null) {
            return;
        }
        // The "more" menu closes first. Blocking needs confirmation, while unblocking is sent at
        // once; the reported value is the new state.
        moreMenuWindow.dismiss();
        boolean nextBlocked = !userInfo.user_interaction.blocked;
        PageMonitor.getInstance().reportToggleButtonClick(124, nextBlocked);
        if (nextBlocked) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setMessage(StarlingUtil.getContextString(context, R.string.block_user_tip));
            final MessageDialog finalDialog = dialog;
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirm dialog closes right after the request is sent, not when the
                    // reply arrives; the local blocked flag changes only on success, and failure
                    // is silent.
                    UserManager.blockUser(openId, new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(@Nullable Object data, int code, String msg) {
                            ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.user_blocked));
                            if (userInfo != null && userInfo.user_interaction != null) {
                                userInfo.user_interaction.blocked = true;
                            }
                        }

                        @Override
                        public void onFailure(@Nullable Object data, int code, String msg) {
                        }
                    });
                    finalDialog.dismiss();
                }
            });
            dialog.show();
        } else {
            UserManager.unblockUser(openId, new ResultCallback<Object>() {
                @Override
                public void onSuccess(@Nullable Object data, int code, String msg) {
                    ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.user_has_unblocked));
                    if (userInfo != null && userInfo.user_interaction != null) {
                        userInfo.user_interaction.blocked = false;
                    }
                }

                @Override
                public void onFailure(@Nullable Object data, int code, String msg) {
                }
            });
        }
    }

    private void openInteraction() {
        // Gates: in room, profile loaded, and neither side has blocked the other; each refusal
        // after the first two shows its own toast.
        if (!checkInRoom()) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        if (userInfo.isBlocked()) {
            ToastUtil.showToastById(R.string.toast_blocked_user_can_not_interaction);
            return;
        }
        if (userInfo.isBlockMe()) {
            ToastUtil.showToastById(R.string.toast_blocked_me_can_not_interaction);
            return;
        }
        // The panel's dismiss is only posted, so the fields read below are still valid while this
        // method finishes.
        dismissPanel();
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity == null) {
            HamletLogUtil.e(TAG, "handleInteraction unityActivity null");
            return;
        }
        unityActivity.showEmptyMenu(new MultiInteractionFragment(false, openId, userInfo.isFriend()));
        // 单独使用一个键记录红点显示
        boolean showRedPoint = interactionBtn.arrowView.getVisibility() == View.VISIBLE;
        if (showRedPoint) {
            PreferenceUtil.getUserPreferences().edit().putBoolean("interaction_userpanel_redpoint", true).apply();
            interactionBtn.arrowView.setVisibility(View.INVISIBLE);

            GameExpressionFragment expressionFragment = unityActivity.expressionFragment;
            if (null != expressionFragment) {
                expressionFragment.updateInteractionRedPoint();
            }
        }
    }

    /**
     * Reached from btn_remove_room_member. After confirmation it tells Unity to kick the shown
     * user, shows a toast, and closes the dialog and the panel.
     */
    private void confirmKickFromRoom() {
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(StarlingUtil.getContextString(context, R.string.interaction_remove_from_room));
        dialog.setMessage(StarlingUtil.getContextString(context, R.string.interaction_tip_remove_from_room));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityBridge.kickUser(openId);
                ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.interaction_toast_remove_from_room_success));
                dialog.dismiss();
                dismiss();
            }
        });
        dialog.show();
    }

    /**
     * If the interaction menu hasn't been built yet, only the fields change, and they are applied
     * the next time the menu opens.
     */
    public void updateStatus(boolean interactive, boolean isMicMuted) {
        this.interactive = interactive;
        micMuted = isMicMuted;
        refreshInteractionMenu();
    }

    @Override
    public void onClick(View view) {
        // Single dispatcher for the panel and both sub-menus. Where there is an analytics report,
        // it is sent before the action.
        int id = view.getId();
        if (id == R.id.btn_more) {
            PageMonitor.getInstance().reportSpecialButtonClick(123);
            showMoreMenu();
        } else if (id == R.id.btn_follow) {
            toggleFollow();
        } else if (id == R.id.btn_friend) {
            // On the user's own card, the friend button leads to the profile page instead of the
            // friend actions.
            if (isSelf()) {
                PageMonitor.getInstance().reportUserProfileView(sceneType, openId);
                sendToRoom();
            } else {
                //已是好友则发消息，否则添加好友
                if (userInfo != null && userInfo.user_interaction != null) {
                    if (userInfo.user_interaction.friend) {
                        openChat();
                    } else {
                        addFriend();
                    }
                }
            }
        } else if (id == R.id.img_chat) {
            openChat();
        } else if (id == R.id.view_head_portrait || id == R.id.panel_container) {
            PageMonitor.getInstance().reportNormalButtonClick(128);
            PageMonitor.getInstance().reportUserProfileView(sceneType, openId);
            sendToRoom();
        } else if (id == R.id.btn_clone) {
            cloneAvatar();
        } else if (id == R.id.btn_interaction) {
            PageMonitor.getInstance().reportSpecialButtonClick(184);
            openInteraction();
        } else if (id == R.id.toggle_fav) {
            toggleFavorite();
        } else if (id == R.id.btn_copy) {
            copyUserId();
        } else if (id == R.id.toggle_block) {
            toggleBlock();
        } else if (id == R.id.btn_report) {
            openReport();
        } else if (id == R.id.btn_remove_room_member) {
            PageMonitor.getInstance().reportSpecialButtonClick(125);
            confirmKickFromRoom();
        } else if (id == R.id.btn_interaction_revoke) {
            PageMonitor.getInstance().reportSpecialButtonClick(126);
            showRevokeDialog();
        } else if (id == R.id.toggle_mic) {
            toggleMic();
        } else if (id == R.id.report_btn) {
            PageMonitor.getInstance().reportSpecialButtonClick(127);
            confirmRemoveMember();
        } else if (id == R.id.btn_expression) {
            showInteractionMenu();
        }
    }
}
