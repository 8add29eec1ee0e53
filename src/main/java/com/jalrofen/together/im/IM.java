package com.jalrofen.together.im;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.bytedance.im.core.client.Bridge;
import com.bytedance.im.core.client.IMClientConfig;
import com.bytedance.im.core.client.ConversationProvider;
import com.bytedance.im.core.client.ConversationTypes;
import com.bytedance.im.core.client.ExtraOptions;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.MessageFilter;
import com.bytedance.im.core.client.MessageInterceptor;
import com.bytedance.im.core.client.StateListener;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.engine.request.http.HttpCallback;
import com.bytedance.im.core.engine.request.http.HttpRequest;
import com.bytedance.im.core.internal.utils.ObserverManager;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.CreateConversationParams;
import com.bytedance.im.core.model.MessageObserver;
import com.bytedance.im.core.model.NewMessageInterceptor;
import com.bytedance.im.core.model.MessagePropertyItem;
import com.bytedance.im.core.model.SendMessageResult;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.NewMessageNotify;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.google.gson.reflect.TypeToken;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.fragment.ChatFragment;
import com.jalrofen.together.fragment.IMShareFragment;
import com.jalrofen.together.hamlet.HamletActivityManager;
import com.jalrofen.together.im.http.ImHttpHelper;
import com.jalrofen.together.im.ws.WsHelper;
import com.jalrofen.together.im.model.ImRequest;
import com.jalrofen.together.im.model.MessageMeta;
import com.jalrofen.together.model.HamletActivityMessageModel;
import com.jalrofen.together.model.HamletActivityModel;
import com.jalrofen.together.model.Notification;
import com.jalrofen.together.model.event.IMUnreadCountEvent;
import com.jalrofen.together.notice.NoticeDialogFactory;
import com.jalrofen.together.notice.NoticeManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ProcessUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IM implements MessageFilter, NewMessageInterceptor {
    static final String TAG = CommonUtil.addAppPrefix("IM");

    private volatile static IM instance;

    public static IM getInstance() {
        if (instance == null) {
            synchronized (IM.class) {
                if (instance == null) {
                    instance = new IM();
                }
            }
        }
        return instance;
    }

    private final StateListener inboxInitListener = new StateListener() {
        @Override
        public void onInboxInitEnd(int inbox) {
            super.onInboxInitEnd(inbox);
            HamletLogUtil.d(TAG, "onInboxInitEnd, inbox:" + inbox);
        }

        @Override
        public void onInboxInitMessageEnd(int inbox) {
            super.onInboxInitMessageEnd(inbox);
            HamletLogUtil.d(TAG, "onInboxInitMessageEnd, inbox:" + inbox);
        }

        @Override
        public void onInitEnd() {
            super.onInitEnd();
            HamletLogUtil.d(TAG, "onInitEnd");

            notifyUnreadCount();
        }

        @Override
        public void onInitMessageEnd() {
            super.onInitMessageEnd();
            HamletLogUtil.d(TAG, "onInitMessageEnd");
        }
    };

    private final Bridge imListener = new Bridge() {
        @Override
        public boolean isMainProcess() {
            return true;
        }

        @Override
        public boolean accept(com.bytedance.im.core.model.Conversation conversation) {
            return IMUtils.isValidConversation(conversation);
        }

        @Override
        public boolean isWsConnected() {
            return WsHelper.isConnectedOrCheck();
        }

        @Override
        public int getAppId() {
            return Constants.appId;
        }

        @Override
        public String getDeviceId() {
            return Rocket.getInstance().getDeviceID(HamletApplication.getInstance());
        }

        @Override
        public String getToken() {
            return UserSession.getImToken();
        }

        @Override
        public long getUid() {
            return UserSession.getUserId();
        }

        @Override
        public String getSecUid() {
            return "";
        }

        @Override
        public void onMessages(List<Message> list) {

        }

        @Override
        public void onData(int cmd, long requestId, String resource, byte[] body) {
            ImRequest request = new ImRequest(requestId, 0L, HamletEnvironment.currentEnv.getWsServiceId(), 1, resource, resource, body, cmd);
            Pair<String, String> appendHeader = IMUtils.getEnvHeader();
            if (appendHeader != null) {
                HamletLogUtil.d(TAG, "WSMessageManager send, add header:" + appendHeader);
                request.addHeader(appendHeader.first, appendHeader.second);
            }
            appendHeader = HamletEnvironment.getXttEnvHeader();
            if (appendHeader != null) {
                HamletLogUtil.d(TAG, "WSMessageManager send, add header:" + appendHeader);
                request.addHeader(appendHeader.first, appendHeader.second);
            }
            WsHelper.sendMessage(request);
        }

        @Override
        public void onState(int state) {

        }

        @Override
        public void onEvent(int first, int second) {

        }

        @Override
        public void onStatus(int first, int second) {

        }

        @Override
        public void onError(int first, int second) {

        }

        @Override
        public void onMetric(int type, long value, long duration) {

        }

        @Override
        public MessageInterceptor getMessageInterceptor() {
            return null;
        }

        @Override
        public void onRequest(HttpRequest request, HttpCallback callback) {
            ImHttpHelper.send(request, callback);
        }

        @Override
        public void onInit() {

        }

        @Override
        public Map<String, String> getHeaders() {
            return null;
        }

        @Override
        public ConversationProvider getConversationProvider() {
            return null;
        }
    };
    private final MessageObserver messageListener = new MessageObserver() {
        @Override
        public void onGetModifyPropertyMsg(Message message, Map<String, List<MessagePropertyItem>> map, Map<String, List<MessagePropertyItem>> map1) {

        }

        @Override
        public void onGetMessage(List<Message> messages, int i) {
            if (i != 0 || messages == null || messages.isEmpty()) {
                return;
            }

            Message message = messages.get(0);
            if (message == null) {
                return;
            }
            notifyUnreadCount();

            switch (message.getMsgType()) {
                case 10001:
                case 10002:
                case 10004:
                case 10009:
                case 21002:
                case 21003:
                case 21004:
                    NoticeDialogFactory.showNoticeForMessage(message);
                    break;
                case 22001:
                    NoticeDialogFactory.handleRoomInvite(message);
                    break;
                case 44445:
                    HamletLogUtil.d(TAG, "receive hamletActivity message.getContent(): " + message.getContent());
                    HamletActivityMessageModel model = JsonUtil.decodeJson(message.getContent(), HamletActivityMessageModel.class);
                    if (model != null) {
                        Map<String, Map<String, HamletActivityModel>> data = JsonUtil.decodeJsonType(model.getParams(), new TypeToken<Map<String, Map<String, HamletActivityModel>>>() {
                        }.getType());
                        HamletActivityManager.noticeActivityList(data);
                    }
                    // continues into the notification handling below
                case 44444:
                    HamletLogUtil.d(TAG, "receive notification");
                    Notification n = JsonUtil.decodeJson(message.getContent(), Notification.class);
                    NoticeManager.INSTANCE.receiveNotification(n);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onQueryMessage(List<Message> list, int i) {

        }

        @Override
        public void onLoadMore(List<Message> list) {

        }

        @Override
        public void onUpdateMessage(List<Message> list) {
            for (Message message : list) {
                switch (message.getMsgType()) {
                    case 22001:
                        NoticeDialogFactory.handleRoomInvite(message);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onSendMessage(int i, Message message, SendMessageResult z) {

        }

        @Override
        public void onDelMessage(Message message) {

        }

        @Override
        public void onAddMessage(int i, Message message) {

        }
    };

    @Override
    public boolean accept(Integer cmd) {
        return cmd != null &&
                (cmd == IMCMD.BROADCAST_RECV_MESSAGE.getValue()
                        || cmd == IMCMD.NEW_BROADCAST_MSG_NOTIFY.getValue()
                        || cmd == IMCMD.REPORT_CLIENT_METRICS.getValue());
    }

    @Override
    public boolean intercept(int cmd, NewMessageNotify notification) {
        return false;
    }

    public boolean connectWebSocket() {
        HamletLogUtil.d(TAG, "connectWebSocket");
        MessageMeta meta = new MessageMeta();
        meta.conversationId = Rocket.getInstance().getInstallID(HamletApplication.getInstance());
        meta.msgType = 149;
        meta.status = Constants.appId;
        meta.content = HamletEnvironment.currentEnv.getWsAppKey();
        meta.mentions = Collections.singletonList(HamletEnvironment.currentEnv.getWsUrl());
        meta.senderId = Rocket.getInstance().getDeviceID(HamletApplication.getInstance());
        meta.receiverId = UserSession.getImToken();
        return WsHelper.getInstance().connect(Constants.appId, meta);
    }

    public void disconnectWebSocket() {
        HamletLogUtil.d(TAG, "disconnectWebSocket");
        WsHelper.getInstance().disconnect();
    }

    public void initIM(Application application) {
        final boolean inMainProcess = ProcessUtil.isMainProcess(application);
        if (!inMainProcess) {
            HamletLogUtil.d(TAG, "not in main process, abort init");
            return;
        }

        HamletLogUtil.d(TAG, "in main process, start init");

        IMClientConfig imConfig = new IMClientConfig();
        imConfig.httpHost = HamletEnvironment.currentEnv.getImHost();
        boolean useTokenV2 = isSplitInitEnabled();
        imConfig.asyncInit = useTokenV2;
        imConfig.lazyLoadEnabled = useTokenV2;
        imConfig.pullMode = 2;
        imConfig.preloadEnabled = !useTokenV2;
        imConfig.autoConnect = !useTokenV2;
        imConfig.reportMode = 0;
        imConfig.debugLogs = false;
        imConfig.ackEnabled = true;
        imConfig.recallEnabled = true;
        imConfig.cacheEnabled = true;
        imConfig.readReceiptEnabled = true;
        imConfig.extraOptions = new ExtraOptions();
        imConfig.maxMessageLength = 30 * 1024;
        imConfig.dataMode = 2;

        IMClient.getInstance().init(application, imConfig);
        IMClient.getInstance().setBridge(imListener);
        IMClient.getInstance().setStateListener(inboxInitListener);
        if (!useTokenV2) {
            IMClient.getInstance().setConversationHandler(this);
        }
        ObserverManager.getInstance().addNewMessageInterceptor(this);
        ObserverManager.getInstance().addMessageObserver(messageListener);
        IMClient.getInstance().setComparator(null);

        WsHelper.getInstance().init(application);
    }

    private boolean isSplitInitEnabled() {
        return false;
    }

    public void login() {
        boolean isLogin = IMClient.getInstance().isLoggedIn();
        HamletLogUtil.d(TAG, "login, isLogin:" + isLogin);

        if (isLogin) {
            return;
        }

        IMClient.getInstance().login();
        if (connectWebSocket()) {
            WsHelper.getInstance().startPolling();
        }

        IMUtils.trimMediaCache();
    }

    public void logout() {
        boolean isLogin = IMClient.getInstance().isLoggedIn();
        HamletLogUtil.d(TAG, "logout, isLogin:" + isLogin);

        if (isLogin) {
            IMClient.getInstance().logout();
        }

        disconnectWebSocket();
        WsHelper.release();
    }

    public static void startChat(Context context, long userId) {
        if (context == null) {
            HamletLogUtil.e(TAG, "startChat abort, context null");
            return;
        }

        if (userId <= 0) {
            HamletLogUtil.e(TAG, "startChat abort, invalid userId:" + userId);
            return;
        }

        HamletLogUtil.d(TAG, "startChat, userId:" + userId);
        if (userId == UserSession.getUserId()) {
            HamletLogUtil.e(TAG, "startChat abort, cannot chat with self");
            return;
        }

        final String conversationId = com.bytedance.im.core.model.ConversationIdUtils.getSingleConversationId(userId);
        com.bytedance.im.core.model.ConversationManager.getInstance().getOrLoadConversation(conversationId,
                new ChatStartCallback(userId, context, conversationId));
    }

    static class ChatStartCallback implements Callback<com.bytedance.im.core.model.Conversation> {
        final long userId;
        final Context context;
        final String conversationId;

        ChatStartCallback(long userId, Context context, String conversationId) {
            this.userId = userId;
            this.context = context;
            this.conversationId = conversationId;
        }

        @Override
        public void onError(IMError error) {
        }

        @Override
        public void onSuccess(com.bytedance.im.core.model.Conversation conversation) {
            if (conversation == null) {
                HamletLogUtil.d(TAG, "startChat, no conversation found, create");
                IM.createSingleChatConversation(userId, new ConversationCreateCallback(this));
            } else {
                HamletLogUtil.d(TAG, "startChat, has conversation, jump to chat");
                IM.openChat(context, conversationId);
            }
        }

        static class ConversationCreateCallback implements Callback<com.bytedance.im.core.model.Conversation> {
            final ChatStartCallback chatStartCallback;

            ConversationCreateCallback(ChatStartCallback chatStartCallback) {
                this.chatStartCallback = chatStartCallback;
            }

            @Override
            public void onError(IMError error) {
                HamletLogUtil.e(TAG, "createSingleChatConversation failed:" + error);
            }

            @Override
            public void onSuccess(com.bytedance.im.core.model.Conversation conversation) {
                HamletLogUtil.d(TAG, "createSingleChatConversation success");
                openChat(chatStartCallback.context, chatStartCallback.conversationId);
            }
        }
    }

    public static void createSingleChatConversation(long userId, Callback<com.bytedance.im.core.model.Conversation> callback) {
        HamletLogUtil.d(TAG, "createSingleChatConversation:" + userId);

        CreateConversationParams createConversationParams = new CreateConversationParams();
        createConversationParams.inboxType = 0;
        createConversationParams.conversationType = ConversationTypes.ONE_TO_ONE;
        createConversationParams.idempotentId = "";
        List<Long> participants = new ArrayList<>();
        participants.add(IMClient.getInstance().getBridge().getUid());
        participants.add(userId);
        createConversationParams.participants = participants;
        com.bytedance.im.core.model.ConversationManager.getInstance().createConversation(createConversationParams, callback);
    }

    public static void openChat(Context context, String conversationId) {
        ChatFragment.openChat(context, conversationId);
    }

    public static void notifyUnreadCount() {
        final long totalUnread = getTotalUnreadCount();
        HamletLogUtil.d(TAG, "notifyUnreadCount:" + totalUnread);
        EventBus.getDefault().post(new IMUnreadCountEvent(totalUnread));
    }

    public static long getTotalUnreadCount() {
        Map<String, com.bytedance.im.core.model.Conversation> conversations = com.bytedance.im.core.model.ConversationManager.getInstance().getConversationMap();
        if (conversations == null) {
            return 0;
        }

        long totalUnread = 0;
        for (com.bytedance.im.core.model.Conversation conversation : conversations.values()) {
            totalUnread += IMUtils.getValidUnreadCount(conversation);
        }

        return totalUnread;
    }

    public static void reportSessionStart(int entryFrom, Boolean isFriend) {
        Map<String, Object> map = new HashMap<>();
        map.put("enter_from", entryFrom);
        map.put("relation_type", isFriend == null ? -1 : (isFriend ? 1 : 2));

        PageMonitor.getInstance().reportEvent("im_session_start", map);
    }

    public static void shareVideo(Context context, String videoUrl) {
        IMShareFragment.startShare(context, "video:" + videoUrl);
    }

    public static void shareImage(Context context, boolean showGetMore, String imageUrl) {
        IMShareFragment.startShareWithMenu(context, showGetMore, "image:" + imageUrl);
    }

    public static void shareAvatar(Context context, String avatarId) {
        IMShareFragment.startShare(context, "avatar:" + avatarId);
    }

    public static void shareWorld(Context context, String worldId) {
        IMShareFragment.startShare(context, "world:" + worldId);
    }
}
