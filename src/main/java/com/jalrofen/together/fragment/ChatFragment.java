/*
 * Shows a one-to-one chat screen for the conversation id passed in the fragment arguments, either
 * inside the game activity or in a standalone shell. onViewCreated reads the id, then wires the
 * header, the input bar and a reversed RecyclerView, and then opens a MessageModel. The
 * MessageModel's observer callbacks (onGetMessage, onLoadMore, onSendMessage, onAddMessage,
 * onUpdateMessage, onDelMessage, onQueryMessage) all edit one shared messages list, which keeps
 * the newest message at index 0 and is pushed to the adapter after each change. The other party's
 * profile drives the header buttons and the blocked state, and it is reloaded on page show and on
 * a matching BecomeFriendEvent. Two static slots hold the resumed instance for the in-game and
 * out-of-game cases, so openChat can skip an existing chat or close it.
 */
package com.jalrofen.together.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.im.core.internal.utils.ObserverManager;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationObserver;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.client.ConversationTypes;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.model.MessageObserver;
import com.bytedance.im.core.model.MessagePropertyItem;
import com.bytedance.im.core.model.ConversationMember;
import com.bytedance.im.core.model.MessageModel;
import com.bytedance.im.core.model.SendMessageResult;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.im.UserInfoManager;
import com.jalrofen.together.im.msgop.MessageSender;
import com.jalrofen.together.model.IMEmoji;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.model.event.BecomeFriendEvent;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.profile.customview.PortraitStatusView;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FileUtils;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.FragmentShellProxy;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PermissionUtil;
import com.jalrofen.together.util.ShadowDrawable;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.AvatarMsgCardView;
import com.jalrofen.together.view.IMEmojiPanel;
import com.jalrofen.together.view.WorldMsgCardView;
import com.jalrofen.together.view.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives conversation and message callbacks from the IM core, view clicks, and emoji picks from
 * IMEmojiPanel. Every handler expects conversationId to have been read from the arguments first.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, ConversationObserver, MessageObserver, IMEmojiPanel.EmojiClickListener {

    private static final String TAG = CommonUtil.addAppPrefix("ChatFragment");

    /**
     * Resumed chat for each context, set in onResume and cleared in onPause through
     * establishInstance and releaseInstance. Each slot is non-null only while a chat of that kind
     * is resumed, and openChat picks one depending on UnityActivity.isForeground.
     */
    private static ChatFragment outGameInstance, inGameInstance;

    /**
     * Read from the "conversation_id" argument; stays null when the fragment has no arguments.
     */
    private String conversationId;

    /**
     * The other party's id, parsed from conversationId in readArguments. It is used for profile
     * lookups and compared against BecomeFriendEvent.userId.
     */
    private long userId;

    /**
     * Latest profile of the other party. It is null until a lookup callback returns, and the
     * button handlers check it or dereference it.
     */
    private UserInfo userInfo;

    private RelativeLayout emojiPanelContainer;
    private View contentView;
    private PortraitStatusView portraitView;
    private ImageView onlineIndicator;
    private TextView nameText;
    private TextView nonFriendView;
    private View roomLevelView;
    private ImageView roomRegionIcon;
    private TextView worldNameText;
    private TextView primaryButton;
    private TextView secondaryButton;
    private TextView unblockButton;

    private View chatInputArea;
    private EditText inputEditText;
    private ImageView emojiButton;
    private ImageView panelToggleButton;

    private View extraPanel;
    private View pickImageButton;

    /**
     * Mirrors extraPanel's visibility; toggleExtraPanel flips both together, starting from hidden.
     */
    private boolean extraPanelVisible = false;
    /**
     * Set in onViewCreated and cleared in onDestroy; handed to CommonUtil.pickImage once storage
     * permission is granted.
     */
    @Nullable
    private ActivityResultLauncher<Intent> imagePickLauncher;

    private RecyclerView messageList;
    private MessageListAdapter messageAdapter;
    /**
     * Newest message first: index 0 is drawn at the bottom because the layout manager is reversed.
     * New messages are inserted at 0, and older pages from loadMore are appended at the end.
     */
    private List<Message> messages = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Paged loader for this conversation with a page size of 20. It reports back through the
     * MessageObserver methods of this class.
     */
    private MessageModel chatLoader;

    /**
     * True once the user moves toward older messages (dy < 0), and reset when scrolling goes idle.
     * It guards onScrolledToTop, so reaching the top without such a move does not page.
     */
    private boolean scrolledByUser = false;
    /**
     * Set just before a user-driven loadMore and consumed by the next onLoadMore, which uses it to
     * decide whether to jump to the first newly added older message.
     */
    private boolean loadMoreByUserScroll = false;

    /**
     * True between onPageShow and onPageHide. openChat uses it to tell whether an existing
     * instance is currently showing the same chat.
     */
    private boolean isActive = false;

    /**
     * Holds the first non-zero bottom edge the message list reports. Later layouts are compared
     * against it to detect the list shrinking when the keyboard opens.
     */
    private int keyboardHeight;

    public int getPageMode() {
        return 0;
    }

    @Override
    protected String getPageModule() {
        return "friends";
    }

    @Override
    protected String getPageName() {
        return "friends_chat";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    /**
     * Order matters: the arguments are read before the conversation observer and the MessageModel
     * are created, because both key on conversationId. The method returns before any wiring when
     * no activity is attached.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // ADJUST_RESIZE shrinks the window for the keyboard, which the message list's
        // layout-change listener below relies on to notice the keyboard. STATE_HIDDEN keeps the
        // keyboard closed on entry.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Needed for onEventBecomeFriend; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        readArguments();

        // 会话监听
        ObserverManager.getInstance().addConversationObserver(conversationId, this);

        emojiPanelContainer = view.findViewById(R.id.emoji_panel_container);
        contentView = view.findViewById(R.id.fgt_chat);
        // Tapping blank content hides the keyboard through onClick.
        contentView.setOnClickListener(this);

        view.findViewById(R.id.chat_title_back).setOnClickListener(this);

        portraitView = view.findViewById(R.id.chat_head_portrait);
        portraitView.setOnClickListener(this);
        onlineIndicator = view.findViewById(R.id.chat_enter_room_online_state);
        nameText = view.findViewById(R.id.chat_enter_room_qq_username);
        nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        nonFriendView = view.findViewById(R.id.chat_enter_room_unfriend_state_4);
        roomLevelView = view.findViewById(R.id.chat_enter_room_layout_public);
        roomRegionIcon = view.findViewById(R.id.chat_enter_room_earth);
        worldNameText = view.findViewById(R.id.chat_enter_room_world_name);

        primaryButton = view.findViewById(R.id.chat_enter_room_updata_state_1);
        primaryButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        primaryButton.setOnClickListener(this);

        secondaryButton = view.findViewById(R.id.chat_enter_room_delete_state_2);
        secondaryButton.setOnClickListener(this);
        secondaryButton.setTypeface(TypefaceUtil.getSemiboldTypeface());

        View headLayout = view.findViewById(R.id.chat_title_layout);
        // The title bar is hidden when the id parsed from the conversation equals Constants.appId,
        // and it is shown for every other conversation.
        headLayout.setVisibility(IMUtils.parseConversationId(conversationId) == Constants.appId ? View.GONE : View.VISIBLE);
        ShadowDrawable.applyShadowWithColor(headLayout, Color.parseColor("#FFF6F6F6"), 0, Color.parseColor("#0F000000"), CommonUtil.dpToPx(2.0F), 0, CommonUtil.dpToPx(-1.0F));

        unblockButton = view.findViewById(R.id.chat_input_layout_activity_unblock_button);
        unblockButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        unblockButton.setOnClickListener(this);

        chatInputArea = view.findViewById(R.id.chat_input_layout);
        inputEditText = view.findViewById(R.id.chat_input_layout_edit_text_activity);
        // Only in game does tapping the input field scroll to the newest message; elsewhere the
        // edit text gets no click listener.
        if (isInGame()) {
            inputEditText.setOnClickListener(this);
        }
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to a full-screen extracted
        // editor inside the game activity. Both branches request a Send action, which the listener
        // below maps to sendTextMessage.
        if (activity instanceof UnityActivity) {
            inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else {
            inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        }
        // Consumes only the Send action; returning false for any other action leaves the default
        // handling in place.
        inputEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            HamletLogUtil.d(TAG, "onEditorAction, actionId:" + actionId);
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendTextMessage();
                return true;
            }
            return false;
        });

        emojiButton = view.findViewById(R.id.chat_input_emoji_button);
        emojiButton.setOnClickListener(this);

        panelToggleButton = view.findViewById(R.id.enter_room_attach_icon);
        panelToggleButton.setOnClickListener(this);
        // The attach icon starts hidden; when it is visible, its click toggles extraPanel.
        panelToggleButton.setVisibility(View.GONE);

        extraPanel = view.findViewById(R.id.chat_input_extra_layout);
        pickImageButton = view.findViewById(R.id.chat_input_image_button);
        pickImageButton.setOnClickListener(this);

        // Registered during view creation, before the fragment is started, as the activity-result
        // API requires. The picked content is routed to handleImageChooseResult.
        imagePickLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleImageChooseResult(result));
        messageList = view.findViewById(R.id.chat_msg_list_view);
        // reverseLayout together with stackFromEnd puts adapter position 0 at the bottom of the
        // screen. So messages.get(0), the newest message, sits lowest, and scrolling up reveals
        // higher indices.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageAdapter = new MessageListAdapter(this);
        messageList.setAdapter(messageAdapter);
        // layout change listener to detect keyboard pop
        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                HamletLogUtil.d(TAG, "mMsgListView onLayoutChange, left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom
                        + ", oldLeft:" + oldLeft + ", oldTop:" + oldTop + ", oldRight:" + oldRight + ", oldBottom:" + oldBottom);
                contentView.forceLayout();
                // The first layout with a non-zero bottom records the list's full height. Later, a
                // shrink from exactly that height is taken as the keyboard opening. For example,
                // with keyboardHeight 1800, bottom going from 1800 to 1100 posts scrollToLatest; a
                // further shrink from 1100 is ignored because oldBottom no longer matches.
                if (oldBottom == 0 && bottom > 0) {
                    keyboardHeight = bottom;
                } else if ((bottom != oldBottom) && (oldBottom == keyboardHeight) && (bottom < oldBottom)) {
                    HamletLogUtil.d(TAG, "mMsgListView onLayoutChange, keyboard pop detected");
                    // Posted so that the scroll runs after the current layout pass has applied the
                    // new size.
                    messageList.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToLatest();
                        }
                    });
                }
            }
        });
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                HamletLogUtil.d(TAG, "list onScrollStateChanged:" + newState);
                // Starting a drag closes the keyboard, and reaching idle clears the user-scroll
                // flag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolledByUser = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The checks run in order: top edge, then bottom edge, then direction. With the
                // reversed layout, the top edge is the oldest loaded message, and dy < 0 means
                // moving toward older messages, which is what marks a user scroll.
                if (!recyclerView.canScrollVertically(-1)) {
                    onScrolledToTop();
                } else if (!recyclerView.canScrollVertically(1)) {
                    onScrolledToBottom();
                } else if (dy < 0) {
                    onScrolledDown();
                } else if (dy > 0) {
                    onScrolledUp();
                }
            }
        });

        // load conversation msg
        chatLoader = new MessageModel(conversationId, true, false);
        chatLoader.setPageSize(20);
        chatLoader.setObserver(this);
        chatLoader.open();
        // get conversation
        ConversationManager.getInstance().getOrLoadConversation(conversationId, new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    if (IMUtils.parseIntField(conversationId) == ConversationTypes.ONE_TO_ONE) {
                        // 单聊自动创建
                        ConversationManager.getInstance().createSingleConversation(com.bytedance.im.core.model.ConversationIdUtils.getOtherUid(conversationId), new Callback<Conversation>() {
                            @Override
                            public void onSuccess(Conversation createdConversation) {
                                HamletLogUtil.d(TAG, "createSingleConversation success:" + IMUtils.getConversationId(createdConversation));
                            }

                            @Override
                            public void onError(IMError error) {
                                HamletLogUtil.e(TAG, "createSingleConversation fail:" + error);
                            }
                        });
                    } else {
                        HamletLogUtil.e(TAG, "this single-chat conversation not found");
                    }
                }
            }

            @Override
            public void onError(IMError error) {

            }
        });
        // check blocked
        UserInfoManager.getInstance().getUserInfo(userId, new com.jalrofen.together.util.ResultCallback<UserInfo>() {
            @Override
            public void onCall(UserInfo input) {
                userInfo = input;
                updateHeaderView();
                updateBlockedView();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseInstance(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        establishInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacks(cooldownRunnable);
        EventBus.getDefault().unregister(this);
        // 停止块加载器
        chatLoader.close();
        // 清除会话监听
        ObserverManager.getInstance().removeConversationObserver(conversationId, this);
        releaseCardViews();
        imagePickLauncher = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed on to PermissionUtil, which requestImagePermission also goes
        // through.
        PermissionUtil.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onLoadMore(List<Message> messages) {
        if (null == messages) {
            return;
        }
        HamletLogUtil.d(TAG, "onLoadMore:" + CommonUtil.listSizeText(messages) + ", mLoadMoreByUserScroll:" + loadMoreByUserScroll);
        boolean scroll = loadMoreByUserScroll;
        loadMoreByUserScroll = false;
        if (messages.isEmpty()) {
            return;
        }
        removeDuplicates(messages);
        int start = this.messages.size();
        this.messages.addAll(messages);
        notifyAdapter();
        if (scroll) {
            if (layoutManager != null) {
                layoutManager.scrollToPosition(start);
                HamletLogUtil.d(TAG, "onLoadMore, auto scroll to "+start);
            }
        }
    }

    @Override
    public void onSendMessage(int status, Message message, SendMessageResult sendResult) {
        // Sent and added messages both go through dispatchMessage. A message already in the list
        // is replaced rather than shown twice.
        HamletLogUtil.d(TAG, "onSendMessage:" + IMUtils.getMessageUuid(message) + ", statusCode:" + status);
        dispatchMessage(message);
    }

    @Override
    public void onAddMessage(int status, Message message) {
        HamletLogUtil.d(TAG, "onAddMessage:" + IMUtils.getMessageUuid(message) + ", statusCode:" + status);
        dispatchMessage(message);
    }

    @Override
    public void onCreateConversation(Conversation conversation) {
        HamletLogUtil.d(TAG, "onCreateConversation:" + IMUtils.getConversationId(conversation));
    }

    @Override
    public void onUpdateConversation(Conversation conversation, int fieldType) {
        HamletLogUtil.d(TAG, "onUpdateConversation:" + IMUtils.getConversationId(conversation) + ", reason:" + fieldType);
        // Only field type 3 triggers an unread-count refresh; every other update is just logged.
        if (fieldType == 3) {
            IM.notifyUnreadCount();
        }
    }

    @Override
    public void onLoadMember(String conversationId, List<ConversationMember> members) {
        HamletLogUtil.d(TAG, "onLoadMember:" + CommonUtil.listSizeText(members) + ", cid:" + conversationId);
    }

    @Override
    public void onUpdateMessage(List<Message> messages) {
        HamletLogUtil.d(TAG, "onUpdateMessage:" + CommonUtil.listSizeText(messages));
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Each updated message replaces its equal in the list. Messages not yet listed are logged
        // and not added.
        for (Message msg : messages) {
            updateMessage(msg);
        }
    }

    @Override
    public void onSilentMember(String conversationId, int action, List<Long> list) {
        HamletLogUtil.d(TAG, "onSilentMember, cid:" + conversationId + ", status:" + action + "\uff0c silentMembers:" + CommonUtil.listSizeText(list));
    }

    @Override
    public void onSilentConversation(String conversationId, int action) {
        HamletLogUtil.d(TAG, "onSilentConversation, cid:" + conversationId + ", status:" + action);
    }

    @Override
    public void onDissolveConversation(Conversation conversation) {
        HamletLogUtil.d(TAG, "onDissolveConversation:" + IMUtils.getConversationId(conversation));
    }

    @Override
    public void onQueryMessage(List<Message> messages, int count) {
        HamletLogUtil.d(TAG, "onQueryMessage:" + CommonUtil.listSizeText(messages) + ", direction:" + count);
        // A query result replaces the whole list instead of merging with it.
        this.messages.clear();
        appendNewMessages(messages);
    }

    @Override
    public void onLeaveConversation(Conversation conversation) {
        HamletLogUtil.d(TAG, "onLeaveConversation:" + IMUtils.getConversationId(conversation));
    }

    @Override
    public void onGetModifyPropertyMsg(Message message, Map<String, List<MessagePropertyItem>> map, Map<String, List<MessagePropertyItem>> map1) {
        HamletLogUtil.d(TAG, "onGetModifyPropertyMsg");
    }

    @Override
    public void onDeleteConversation(Conversation conversation) {
        HamletLogUtil.d(TAG, "onDeleteConversation:" + IMUtils.getConversationId(conversation));
    }

    @Override
    public void onDelMessage(Message message) {
        HamletLogUtil.d(TAG, "onDelMessage:" + IMUtils.getMessageUuid(message));
        removeMessage(message);
    }

    @Override
    public void onGetMessage(List<Message> messages, int source) {
        HamletLogUtil.d(TAG, "onGetMessage:" + CommonUtil.listSizeText(messages) + ", msgSource:" + source);
        // The incoming batch is filtered against the current list, flipped when it holds more than
        // one item, and then placed at the front, which is the newest end.
        removeDuplicates(messages);
        // 原始列表是倒序
        if (messages != null && messages.size() > 1) {
            Collections.reverse(messages);
        }
        // 在末尾添加
        appendNewMessages(messages);
    }

    @Override
    public void onEmojiSelected(IMEmoji emoji) {
        // Emoji picks are sent straight to this conversation without touching the input text.
        MessageSender.sendEmojiMsg(conversationId, emoji);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_title_back) {
            // 返回
            NavigationUtil.goBack(this);
        } else if (id == R.id.chat_enter_room_updata_state_1) {
            if (userInfo == null) {
                return;
            }
            if (userInfo.isFriend()) {
                // 进入房间或发送进房请求
                if (userInfo.room.needApply()) {
                    requestFriendApply();
                } else {
                    joinRoom(true);
                }
            } else {
                // 加好友
                requestAddFriend();
            }
        } else if (id == R.id.chat_enter_room_delete_state_2) {
            joinRoom(false);
        } else if (id == R.id.chat_head_portrait) {
            openUserProfile();
        } else if (id == R.id.chat_input_layout_activity_unblock_button) {
            unblockUser();
        } else if (id == R.id.chat_input_image_button) {
            requestImagePermission();
        } else if (id == R.id.enter_room_attach_icon) {
            toggleExtraPanel();
        } else if (id == R.id.chat_input_layout_edit_text_activity) {
            if (isInGame()) {
                scrollToLatest();
            }
        } else if (id == R.id.chat_input_emoji_button) {
            PageMonitor.getInstance().reportSpecialButtonClick(119);
            IMEmojiPanel.showEmojiPanel(emojiPanelContainer, this);
        } else if (id == R.id.fgt_chat) {
            hideKeyboard();
        }
    }

    private void handleImageChooseResult(ActivityResult result) {
        // Rejects a cancelled or empty result before reading the returned intent.
        if (result == null || result.getData() == null || result.getResultCode() != Activity.RESULT_OK) {
            HamletLogUtil.e(TAG, "handleImgChooseResult failed");
            return;
        }
        Intent intent = result.getData();
        Uri uri = intent.getData();
        if (null == uri) {
            HamletLogUtil.e(TAG, "handleImgChooseResult, uri is null");
            return;
        }
        // 保存图片到本地缓存目录
        String tempFilePath = FileUtils.saveUriToCache(getContext(), uri, Constants.imageCacheKey);
        String type = intent.getType();
        HamletLogUtil.d(TAG, "handleImgChooseResult, tempFilePath:" + tempFilePath + ", type:" + type);
        // A missing MIME type counts as an image. Any type containing "image" is sent as an image
        // and everything else as a video; for example, "video/mp4" goes to sendVideoMsg while null
        // goes to sendImgMsg.
        if (null == type || type.contains("image")) {
            MessageSender.sendImgMsg(conversationId, tempFilePath);
        } else {
            MessageSender.sendVideoMsg(conversationId, tempFilePath);
        }
    }

    private void requestImagePermission() {
        // Both callback forms, one for a set of permissions and one for a single permission, open
        // the picker only on a grant and only log a refusal.
        PermissionUtil.requestFragmentPermissions(this, PermissionUtil.getStoragePermissions(true), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionRequest(boolean isAllGranted, @NonNull String[] permissions, int[] grantResults) {
                if (isAllGranted) {
                    HamletLogUtil.d(TAG, "onPermissionRequest, isAllGranted");
                    CommonUtil.pickImage(imagePickLauncher, true);
                } else {
                    HamletLogUtil.e(TAG, "onPermissionRequest, READ_EXTERNAL_STORAGE permission not granted");
                }
            }

            @Override
            public void onPermissionRequest(boolean isGranted, String permission) {
                if (isGranted) {
                    HamletLogUtil.d(TAG, "onPermissionRequest, granted");
                    CommonUtil.pickImage(imagePickLauncher, true);
                } else {
                    HamletLogUtil.e(TAG, "onPermissionRequest, READ_EXTERNAL_STORAGE permission not granted");
                }
            }
        });
    }

    private void updateMessage(Message msg) {
        // Matching goes through Message equality via indexOf. The replacement keeps its old
        // position, and the adapter is told about that one message only.
        int index = messages.indexOf(msg);
        if (index >= 0) {
            messages.set(index, msg);
            messageAdapter.notifyMessageChanged(msg);
        } else {
            HamletLogUtil.e(TAG, "updateMessage, msg not found");
        }
    }

    private void dispatchMessage(Message msg) {
        // Known messages are replaced in place; unknown ones are inserted at the newest end.
        if (messages.contains(msg)) {
            updateMessage(msg);
        } else {
            appendNewMessage(msg);
        }
    }

    /**
     * Filters the given list in place, dropping entries already shown and keeping nulls. It
     * returns whether anything was removed, and null or empty input returns false unchanged.
     */
    private boolean removeDuplicates(List<Message> messages) {
        if (null == messages || messages.isEmpty()) {
            return false;
        }
        return messages.removeIf(new Predicate<Message>() {
            @Override
            public boolean test(Message message) {
                if (message == null) {
                    return false;
                }
                if (ChatFragment.this.messages.contains(message)) {
                    HamletLogUtil.e(TAG, "removeDuplicatedMessage:" + IMUtils.getMessageUuid(message));
                    return true;
                }
                return false;
            }
        });
    }

    private void removeMessage(Message msg) {
        // Only a removal that actually happened refreshes the adapter.
        if (messages.remove(msg)) {
            notifyAdapter();
        } else {
            HamletLogUtil.e(TAG, "removeMessage, msg not found");
        }
    }

    private void appendNewMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // The bottom state must be read before the insert, since it decides whether to follow the
        // new message or to keep the reader's place among older ones.
        boolean wasAtBottom = isListAtBottom();
        messages.add(0, msg);
        HamletLogUtil.d(TAG, "appendNewMessage, listIsAtBottom:" + wasAtBottom + ", msg:" + IMUtils.getMessageUuid(msg));
        refreshListAndScroll(wasAtBottom);
    }

    private void appendNewMessages(List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        boolean wasAtBottom = isListAtBottom();
        // The batch keeps its own order at the front of the list.
        this.messages.addAll(0, messages);
        HamletLogUtil.d(TAG, "appendNewMessages, listIsAtBottom:" + wasAtBottom + ", list:" + CommonUtil.listSizeText(messages));
        refreshListAndScroll(wasAtBottom);
    }

    /**
     * The list follows new content only when the newest message was fully visible beforehand;
     * otherwise the current position stays.
     */
    private void refreshListAndScroll(boolean wasAtBottom) {
        notifyAdapter();
        if (wasAtBottom) {
            scrollToLatest();
        } else {
            HamletLogUtil.d(TAG, "refreshListAndScroll, not at bottom, keep position");
        }
    }

    /**
     * Hands the full list to the adapter after every change. It does nothing before onViewCreated
     * has created the adapter.
     */
    private void notifyAdapter() {
        if (messageAdapter != null) {
            messageAdapter.setMessages(messages);
        }
    }

    private void sendTextMessage() {
        // Empty input shows a toast and sends nothing. After a send, the field is cleared.
        String text = CommonUtil.getTextString(inputEditText);
        if (TextUtils.isEmpty(text)) {
            HamletLogUtil.e(TAG, "sendTextMsg, text empty");
            ToastUtil.showToastById(R.string.chat_input_empty_toast);
            return;
        }
        MessageSender.sendTextMsg(conversationId, text);
        inputEditText.setText("");
    }

    private void toggleExtraPanel() {
        if (extraPanelVisible) {
            extraPanel.setVisibility(View.GONE);
        } else {
            extraPanel.setVisibility(View.VISIBLE);
        }
        extraPanelVisible = !extraPanelVisible;
    }

    private boolean isListAtBottom() {
        // With the reversed layout, position 0 being completely visible means the newest message
        // is fully shown at the bottom.
        return layoutManager != null && messageAdapter != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    private void scrollToLatest() {
        if (layoutManager != null && messageAdapter != null) {
            HamletLogUtil.d(TAG, "scrollToLatestMessage");
            // Offset 0 aligns the newest message with the list's starting edge, which is the
            // bottom here.
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    private void markConversationRead() {
        ConversationManager.getInstance().markRead(conversationId);
    }

    private void hideKeyboard() {
        CommonUtil.hideSoftInput(getContext(), inputEditText);
    }

    private void onScrolledToBottom() {
        HamletLogUtil.d(TAG, "onListScrolledToBottom");
    }

    private void onScrolledToTop() {
        // Only a move toward older messages since the last idle state may trigger paging; reaching
        // the top in any other way does not.
        if (!scrolledByUser) {
            HamletLogUtil.d(TAG, "onListScrolledToTop, not triggered by user scroll");
            return;
        }
        if (chatLoader != null) {
            // The flag is set before loadMore, so that onLoadMore knows to reposition the list.
            loadMoreByUserScroll = true;
            chatLoader.loadMore();
        }
    }

    private void onScrolledDown() {
        HamletLogUtil.d(TAG, "onScrolledDown");
        scrolledByUser = true;
    }

    private void onScrolledUp() {
        HamletLogUtil.d(TAG, "onScrolledUp");
    }

    private boolean isInGame() {
        return FragmentNavigator.isInUnityActivity(this);
    }

    private void readArguments() {
        // Without arguments, conversationId stays null and userId stays 0.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        conversationId = bundle.getString("conversation_id");
        // 提取好友Id
        userId = IMUtils.parseConversationId(conversationId);
    }

    /**
     * Called from onPageShow and after a matching friendship event. Its callback refreshes both
     * the header and the blocked views.
     */
    private void loadUserInfo() {
        UserInfoManager.getInstance().fetchInfoByUserId(userId, new com.jalrofen.together.util.ResultCallback<UserInfo>() {
            @Override
            public void onCall(UserInfo input) {
                userInfo = input;
                updateHeaderView();
                updateBlockedView();
            }
        });
    }

    private void updateHeaderView() {
        // Skipped when the fragment is detached, since the callback can arrive after the fragment
        // has left.
        if (!isAdded() || getContext() == null) {
            return;
        }

        if (userInfo == null || userInfo.user_basic == null) {
            HamletLogUtil.e(TAG, "updateHeaderView, not user info");
            return;
        }
        portraitView.bindStatus(userInfo.user_basic.getHeadPortrait(), userInfo.user_basic.statusSign);
        nameText.setText(userInfo.user_basic.getName());
        // The primary button is reset to its enabled white-text style on every refresh, which also
        // clears any waiting state set earlier.
        primaryButton.setEnabled(true);
        primaryButton.setBackgroundResource(R.drawable.btn_bg_enter_room_add2);
        primaryButton.setTextColor(getContext().getResources().getColor(com.just.agentweb.R.color.white));
        boolean isFriend = userInfo.isFriend();
        onlineIndicator.setVisibility(userInfo.isOnline() ? View.VISIBLE : View.GONE);
        // For a friend, the secondary button and the non-friend badge are hidden. The primary
        // button shows only when the friend is online and in a room, labelled as a join request if
        // the room needs approval and as enter otherwise. For a non-friend, the button reads add
        // friend, and the world row and secondary enter button show only for a public room.
        if (isFriend) {
            secondaryButton.setVisibility(View.GONE);
            nonFriendView.setVisibility(View.GONE);
            if (userInfo.isOnline()) {
                if (!userInfo.isInRoom()) {
                    primaryButton.setVisibility(View.GONE);
                    roomLevelView.setVisibility(View.GONE);
                } else {
                    primaryButton.setVisibility(View.VISIBLE);
                    if (userInfo.room.needApply()) {
                        setSendButtonText(StarlingUtil.getAppString(R.string.friend_details_request_to_join_the_room));
                    } else {
                        setSendButtonText(StarlingUtil.getAppString(R.string.json_private_room_enter_room));
                    }
                    roomLevelView.setVisibility(View.VISIBLE);
                    // Region code "ua" picks the friend earth icon; any other value, null
                    // included, picks the public one.
                    if ("ua".equals(userInfo.room.room_region)) {
                        roomRegionIcon.setImageResource(R.drawable.enterroom_friend_earth_icon);
                    } else {
                        roomRegionIcon.setImageResource(R.drawable.enterroom_public_earth_icon);
                    }
                    worldNameText.setText(userInfo.room.world_name);
                }
            } else {
                roomLevelView.setVisibility(View.GONE);
                primaryButton.setVisibility(View.GONE);
            }
        } else {
            nonFriendView.setVisibility(View.VISIBLE);
            roomLevelView.setVisibility(userInfo.isInRoom() && TextUtils.equals(userInfo.room.room_level, "public") ? View.VISIBLE : View.GONE);
            if ("ua".equals(userInfo.room.room_region)) {
                roomRegionIcon.setImageResource(R.drawable.enterroom_friend_earth_icon);
            } else {
                roomRegionIcon.setImageResource(R.drawable.enterroom_public_earth_icon);
            }
            worldNameText.setText(userInfo.room.world_name);
            secondaryButton.setVisibility(userInfo.isInRoom() && TextUtils.equals(userInfo.room.room_level, "public") ? View.VISIBLE : View.GONE);
            primaryButton.setVisibility(View.VISIBLE);
            setSendButtonText(StarlingUtil.getAppString(R.string.json_private_room_addfriend_new));
        }

    }

    private void updateBlockedView() {
        if (!isAdded() || getContext() == null) {
            return;
        }
        // A null userInfo counts as not blocked, so the input area stays visible until the profile
        // arrives.
        boolean isBlocked = userInfo != null && userInfo.isBlocked();
        if (isBlocked) {
            chatInputArea.setVisibility(View.GONE);
            unblockButton.setVisibility(View.VISIBLE);
        } else {
            chatInputArea.setVisibility(View.VISIBLE);
            unblockButton.setVisibility(View.GONE);
        }
    }

    private void openUserProfile() {
        if (userInfo != null && userInfo.user_basic != null) {
            ProfileNavigator.showProfileSimple(userInfo.user_basic.open_id);
        }
    }

    private void requestFriendApply() {
        PageMonitor.getInstance().reportWorldFollow(userInfo.user_basic.open_id, 2, 3, 1);
        // 房间判断
        if (!GameController.instance.isSameRoomAsCurrent(userInfo.room.room_link)) {
            // 请求好友进房申请
            HamletApi.inviteUser(userInfo.user_basic.open_id, new ResultCallback<Object>() {
                @Override
                public void onSuccess(@Nullable Object data, int code, String message) {
                    if (!isAdded()) {
                        return;
                    }
                    // On success, the button turns into a disabled waiting style, and
                    // cooldownRunnable is scheduled 60 000 ms later to restore it.
                    primaryButton.setEnabled(false);
                    primaryButton.setBackgroundResource(R.drawable.btn_bg_enter_room_add_wait);
                    setSendButtonText(StarlingUtil.getAppString(R.string.json_private_room_enter_room_wait));
                    primaryButton.setTextColor(getContext().getResources().getColor(R.color.text_wait_add));
                    // 60秒冷却
                    uiHandler.postDelayed(cooldownRunnable, 60 * 1000);
                }

                @Override
                public void onFailure(@Nullable Object data, int code, String message) {
                    if (CommonUtil.isSuccessCode(code)) {
                        ToastUtil.showToast(message);
                    } else {
                        ToastUtil.showErrorToast(getContext());
                    }
                }
            });
        }
    }

    private void joinRoom(boolean isApply) {
        // isApply separates entry from the primary button (reported as 1) from entry through the
        // secondary button (reported as 2).
        PageMonitor.getInstance().reportWorldFollow(userInfo.user_basic.open_id, 1, 3, isApply ? 1 : 2);
        GameController.instance.enterFriendRoom(userInfo.room.room_link, userInfo.room.world_name, userInfo.user_basic.open_id, userInfo.room.room_level);
    }

    private void setSendButtonText(String text) {
        primaryButton.setText(text);
        // The content view is re-laid out after each label change.
        contentView.requestLayout();
    }

    private void unblockUser() {
        if (userInfo != null && userInfo.user_basic != null) {
            UserManager.unblockUser(userInfo.user_basic.open_id, new ResultCallback<Object>() {
                @Override
                public void onSuccess(@Nullable Object data, int code, String message) {
                    ToastUtil.showToast(StarlingUtil.getAppString(R.string.toast_set_block_ready));
                    // The local copy is unblocked and shown at once, then handed to
                    // UserInfoManager. Without user_interaction, nothing is changed or refreshed.
                    boolean refresh = false;
                    if (userInfo != null && userInfo.user_interaction != null) {
                        refresh = true;
                        userInfo.user_interaction.blocked = false;
                        updateBlockedView();
                    }
                    if (refresh) {
                        UserInfoManager.getInstance().refreshUserInfo(userInfo);
                    }
                }

                @Override
                public void onFailure(@Nullable Object data, int code, String message) {
                }
            });
        }
    }


    /**
     * Main-thread handler; cooldownRunnable is removed from it in both onPageHide and onDestroy.
     */
    private final Handler uiHandler = ThreadUtil.getMainHandler();
    /**
     * Restores the primary button after the 60-second wait. It bails out when the button view is
     * gone or no context is attached.
     */
    private final Runnable cooldownRunnable = new Runnable() {
        @Override
        public void run() {
            // 结束冷却
            if (primaryButton == null || getContext() == null) {
                return;
            }
            primaryButton.setEnabled(true);
            primaryButton.setBackgroundResource(R.drawable.btn_bg_enter_room_add2);
            setSendButtonText(StarlingUtil.getAppString(R.string.friend_details_request_to_join_the_room));
            primaryButton.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
        }
    };

    private void requestAddFriend() {
        PageMonitor.getInstance().reportSpecialButtonClick(138);
        // The click is reported before the null checks, so it is counted even when no dialog
        // opens.
        if (userInfo == null || userInfo.user_basic == null || getContext() == null) {
            return;
        }
        FriendManager.INSTANCE.showAddFriendConfirm(getContext(), userInfo.user_basic.open_id, null, userInfo.user_basic.getName(), userInfo.user_basic.para_id, false, 1, new FriendManager.FriendActionCallback() {
            @Override
            public void onSuccess() {
                // On success, the button takes the same waiting style as a join request, but no
                // cooldown is scheduled here; the next updateHeaderView resets it.
                if (!isAdded() || getContext() == null || primaryButton == null) {
                    return;
                }
                primaryButton.setEnabled(false);
                primaryButton.setBackgroundResource(R.drawable.btn_bg_enter_room_add_wait);
                setSendButtonText(StarlingUtil.getAppString(R.string.json_private_room_enter_room_wait));
                primaryButton.setTextColor(getContext().getResources().getColor(R.color.text_wait_add));
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Clears the slot that matches where this fragment is hosted.
     */
    private static void releaseInstance(ChatFragment chatFragment) {
        if (null == chatFragment) {
            return;
        }
        if (chatFragment.isInGame()) {
            HamletLogUtil.d(TAG, "releaseInstance, in game");
            inGameInstance = null;
        } else {
            HamletLogUtil.d(TAG, "releaseInstance, out game");
            outGameInstance = null;
        }
    }

    /**
     * Fills the slot that matches where this fragment is hosted, replacing any earlier instance
     * there.
     */
    private static void establishInstance(ChatFragment chatFragment) {
        if (null == chatFragment) {
            return;
        }
        if (chatFragment.isInGame()) {
            HamletLogUtil.d(TAG, "establishInstance, in game");
            inGameInstance = chatFragment;
        } else {
            HamletLogUtil.d(TAG, "establishInstance, out game");
            outGameInstance = chatFragment;
        }
    }

    /**
     * An empty id is rejected. If the resumed instance for the current context is active on the
     * same conversation, nothing happens; otherwise any existing instance is closed first. In
     * game, a new fragment is shown as an in-game menu when the Unity activity is available.
     * Outside the game, it starts through FragmentShellProxy.
     */
    public static void openChat(Context context, String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            HamletLogUtil.e(TAG, "jumpToChatFragment, conversationId empty");
            return;
        }
        ChatFragment old = UnityActivity.isForeground ? inGameInstance : outGameInstance;
        if (old != null) {
            if (old.isActive && TextUtils.equals(conversationId, old.conversationId)) {
                HamletLogUtil.d(TAG, "jumpToChatFragment, already in same chat");
                return;
            }
            HamletLogUtil.d(TAG, "jumpToChatFragment, auto close old chat");
            NavigationUtil.goBack(old);
        } else {
            HamletLogUtil.d(TAG, "jumpToChatFragment, has no old chat, jump directly");
        }
        Bundle args = new Bundle();
        args.putString("conversation_id", conversationId);
        if (UnityActivity.isForeground) {
            UnityActivity activity = GameController.instance.getUnityActivity();
            if (activity != null) {
                ChatFragment chatFragment = new ChatFragment();
                chatFragment.setArguments(args);
                activity.showInGameMenu(chatFragment);
            }
        } else {
            FragmentShellProxy.start(context, ChatFragment.class, args);
        }
    }


    @Override
    public void reportUserTouch() {
        super.reportUserTouch();
    }

    /**
     * Delivered on the main thread; profile info is reloaded only for this chat's user, and only
     * while the fragment is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBecomeFriend(BecomeFriendEvent event) {
        HamletLogUtil.d(TAG, "onEventBecomeFriend");
        if (event == null || event.userId != userId) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        loadUserInfo();
    }

    /**
     * Each show resumes the loader, refreshes the profile, marks the conversation read, and flags
     * this instance active for openChat.
     */
    @Override
    protected void onPageShow() {
        super.onPageShow();
        if (chatLoader != null) {
            chatLoader.onShow();
        }
        loadUserInfo();
        markConversationRead();
        isActive = true;
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        if (chatLoader != null) {
            chatLoader.onHide();
        }
        isActive = false;
        uiHandler.removeCallbacks(cooldownRunnable);
        hideKeyboard();
    }

    /**
     * Clears the static caches shared by all world and avatar card views.
     */
    private void releaseCardViews() {
        WorldMsgCardView.clearCache();
        AvatarMsgCardView.clearCache();
    }

}
