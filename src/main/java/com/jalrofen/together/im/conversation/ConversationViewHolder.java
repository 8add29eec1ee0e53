package com.jalrofen.together.im.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.cache.inbox.ConversationSettingManager;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.IMError;
import com.bytedance.ttgame.account.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.im.UserInfoManager;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.profile.customview.PortraitStatusView;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ResultCallback;
import com.jalrofen.together.util.TypefaceUtil;

/**
 * One recycled row of the conversation list. Every bind must overwrite all row state, and late
 * async results must check that they still belong to the bound user.
 */
public class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String LOG_TAG = CommonUtil.addAppPrefix("ConvViewHolder");
    private SwipeMenuLayout swipeMenuLayout;
    private Fragment fragment;

    private View rootView;
    private ConversationSelectListener selectListener;

    private com.bytedance.im.core.model.Conversation conversation;
    private long userId;
    private UserInfo userInfo; // 当前会话对应用户信息

    private View contentLayout;

    // content view
    private PortraitStatusView portraitStatusView;
    private TextView nameText;
    private ImageView onlineIcon;
    private TextView timeText;
    private TextView lastMessageText;
    private TextView unreadCountText;
    private TextView addFriendText;

    // action view
    private TextView stickTopText;
    private TextView deleteText;

    static String getLogTag() {
        return LOG_TAG;
    }

    public ConversationViewHolder(final View itemView, ConversationSelectListener selectListener) {
        super(itemView);
        this.selectListener = selectListener;

        this.rootView = itemView;
        // Must come after selectListener is assigned, because initActionViews reads isSelectMode()
        // to switch off swiping. If called earlier it would see a null listener and leave swiping
        // on.
        initActionViews(itemView);

        contentLayout = itemView.findViewById(R.id.content_layout);
        contentLayout.setOnClickListener(this);

        portraitStatusView = itemView.findViewById(R.id.status_portrait);
        onlineIcon = itemView.findViewById(R.id.iv_online_icon);

        nameText = itemView.findViewById(R.id.tv_name);
        nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());

        addFriendText = itemView.findViewById(R.id.add_friend_text);

        timeText = itemView.findViewById(R.id.msg_time_text);

        lastMessageText = itemView.findViewById(R.id.last_msg_text);

        unreadCountText = itemView.findViewById(R.id.unread_count_text);
        unreadCountText.setTypeface(TypefaceUtil.getSemiboldTypeface());
    }

    /**
     * Clears userInfo first so taps during the lookup can't use the previous row's user. The
     * callback drops results for a userId the holder no longer shows; for example, bound to 42,
     * rebound to 57, then 42's reply arrives and is ignored.
     */
    private void fetchUserInfo(final long userId) {
        userInfo = null;
        UserInfoManager.getInstance().getUserInfo(userId, new ResultCallback<UserInfo>() {
            @Override
            public void onCall(UserInfo userInfo) {
                // 防止请求回来时 userId 已不是同一个
                if (userId != ConversationViewHolder.this.userId) {
                    HamletLogUtil.e(getLogTag(), "fetchUserInfo finish, but userId changed");
                    return;
                }

                // bind user info
                ConversationViewHolder.this.userInfo = userInfo;
                bindUserInfo(userInfo);
            }
        });
    }

    private void initActionViews(View view) {
        swipeMenuLayout = view.findViewById(R.id.swipe_menu_layout);
        // Select mode offers no stick-top or delete actions, so the swipe menu is disabled.
        swipeMenuLayout.setSwipeEnable(!this.isSelectMode());

        stickTopText = view.findViewById(R.id.stick_top_text);
        stickTopText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        stickTopText.setOnClickListener(this);

        deleteText = view.findViewById(R.id.delete_text);
        deleteText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        deleteText.setOnClickListener(this);
    }

    /**
     * True only when the holder was built with a non-null listener. It can't change later, since
     * selectListener is only assigned in the constructor.
     */
    private boolean isSelectMode() {
        return selectListener != null;
    }

    private void openConversation() {
        if (rootView == null || rootView.getContext() == null) {
            return;
        }
        if (conversation == null) {
            return;
        }
        // Stays null while the lookup is pending or when interaction data is absent, and is then
        // reported as unknown.
        Boolean friend = null;
        if (userInfo != null && userInfo.user_interaction != null) {
            friend = userInfo.user_interaction.friend;
        }
        IM.reportSessionStart(1, friend);
        IM.openChat(rootView.getContext(), conversation.getConversationId());
    }

    private void openUserProfile() {
        // Needs a fragment from setFragment and a positive userId; otherwise the tap does nothing.
        if (fragment == null || userId <= 0) {
            return;
        }
        // Looks the user up again instead of reading the userInfo field, which may still be null
        // while fetchUserInfo is in flight.
        UserInfoManager.getInstance().getUserInfo(userId, new ResultCallback<UserInfo>() {
            @Override
            public void onCall(@Nullable UserInfo userInfo) {

                if (userInfo != null && userInfo.user_basic != null) {
                    ProfileNavigator.showProfileSimple(userInfo.user_basic.open_id);
                }

            }
        });
    }

    /**
     * Runs from the fetch callback. Without user data the row shows the numeric userId as its name
     * and hides both the online icon and the add-friend label.
     */
    private void bindUserInfo(UserInfo userInfo) {
        if (portraitStatusView == null) {
            return;
        }
        if (userInfo == null || userInfo.user_basic == null) {
            nameText.setText(String.valueOf(userId));
            onlineIcon.setVisibility(View.GONE);
            addFriendText.setVisibility(View.GONE);
            return;
        }

        // status portrait
        portraitStatusView.bindStatus(userInfo.user_basic.getHeadPortrait(), userInfo.user_basic.statusSign);

        // name text
        String nameString = userInfo.user_basic.getName();
        // A blank name falls back to the id, the same as having no user data.
        if (TextUtils.isEmpty(nameString)) {
            nameString = String.valueOf(userId);
        }
        nameText.setText(nameString);
        boolean isFriend = userInfo.isFriend();

        // onlineIcon
        onlineIcon.setVisibility(userInfo.isOnline() ? View.VISIBLE : View.GONE);

        if (isFriend) {
            addFriendText.setVisibility(View.GONE);
        } else {
            addFriendText.setVisibility(View.VISIBLE);
            addFriendText.setText(portraitStatusView.getContext().getString(2131886905));
        }
    }

    /**
     * A null conversation only clears the field and leaves the views as they were; onClick then
     * ignores every tap.
     */
    public void bindConversation(com.bytedance.im.core.model.Conversation conversation) {
        this.conversation = conversation;
        if (this.conversation == null) {
            return;
        }
        Context context = itemView.getContext();

        // Both branches set the background and the label, so a recycled row never keeps the other
        // state.
        if (this.conversation.isStickTop()) {
            // stick-top background
            contentLayout.setBackgroundResource(2131099932);
            stickTopText.setText(context.getString(2131887889));
        } else {
            contentLayout.setBackgroundResource(com.just.agentweb.R.color.white);
            stickTopText.setText(context.getString(2131886910));
        }

        // set user info
        userId = IMUtils.parseConversationId(this.conversation.getConversationId());
        fetchUserInfo(userId);

        // set message summary
        Message latestMsg = this.conversation.getLastMessage();
        // With no last message the time and summary are emptied, so stale text from a recycled row
        // doesn't remain.
        if (latestMsg != null) {
            timeText.setText(IMUtils.formatMessageTime(latestMsg.getCreatedAt()));
            String summary = IMUtils.getMessageSummary(latestMsg);
            lastMessageText.setText(summary);
            HamletLogUtil.d(LOG_TAG, "bind conversation:" + this.conversation.getConversationId() + ", latestMsg:" + latestMsg.getContent());
        } else {
            timeText.setText("");
            lastMessageText.setText("");
            HamletLogUtil.e(LOG_TAG, "bind conversation:" + this.conversation.getConversationId() + ", latestMsg:" + latestMsg);
        }

        // set unread count
        long unreadCount = conversation.getUnreadCount();
        // Zero or negative counts hide the badge entirely.
        if (unreadCount <= 0) {
            unreadCountText.setVisibility(View.GONE);
        } else {
            unreadCountText.setVisibility(View.VISIBLE);
            unreadCountText.setText(IMUtils.formatBadgeCount(unreadCount));
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // In select mode every tap only reports the conversation id and skips opening, stick-top
        // and delete.
        int id = v.getId();
        if (this.conversation == null) {
            HamletLogUtil.e(LOG_TAG, "onClick mConversation is null");
            return;
        }
        if (this.isSelectMode()) {
            HamletLogUtil.d(LOG_TAG, "onClick, isSelectMode");
            selectListener.onConversationSelected(conversation.getConversationId());
            return;
        }
        if (id == R.id.content_layout) {
            openConversation();
        } else if (id == R.id.status_portrait) {
            openUserProfile();
        } else if (id == R.id.stick_top_text) {
            // Toggles against the state at tap time. The callbacks only log, so the row changes
            // its look only when bindConversation runs again.
            final boolean toTop = !conversation.isStickTop();
            PageMonitor.getInstance().reportToggleButtonClick(134, toTop);
            ConversationSettingManager.getInstance().setStickTop(conversation.getConversationId(), toTop, new Callback<com.bytedance.im.core.model.Conversation>() {
                @Override
                public void onSuccess(com.bytedance.im.core.model.Conversation conversation) {
                    HamletLogUtil.d(getLogTag(), "changeStickTop onSuccess:" + IMUtils.getConversationId(conversation) + ", toTop:" + toTop);
                }

                @Override
                public void onError(IMError n) {
                    HamletLogUtil.e(getLogTag(), "changeStickTop onFailure:" + n + ", toTop:" + toTop);
                }
            });
            // Called right after the request is issued, without waiting for its result.
            swipeMenuLayout.f();
        } else if (id == R.id.delete_text) {
            // Captured as a final local so the callback acts on this id even if the holder is
            // rebound before the request finishes.
            final String conversationId = conversation.getConversationId();
            ConversationManager.getInstance().deleteConversation(conversationId, true, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    HamletLogUtil.d(getLogTag(), "deleteConversation onSuccess:" + result);

                    // Runs only after the delete succeeds, using the same captured id.
                    ConversationManager.getInstance().markRead(conversationId);
                }

                @Override
                public void onError(IMError n) {
                    HamletLogUtil.e(getLogTag(), "deleteConversation onFailure:" + n);
                }
            });
            swipeMenuLayout.f();
        }
    }
}
