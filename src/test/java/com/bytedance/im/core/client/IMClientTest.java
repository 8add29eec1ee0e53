package com.bytedance.im.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.im.core.engine.request.http.HttpCallback;
import com.bytedance.im.core.engine.request.http.HttpRequest;
import com.bytedance.im.core.internal.utils.ObserverManager;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.MessageObserver;
import com.bytedance.im.core.model.MessagePropertyItem;
import com.bytedance.im.core.model.MessageModel;
import com.bytedance.im.core.model.SendMessageResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The IM client as a host drives it: init, login, data from the host's WebSocket, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMClientTest {
    private static final String PUSH = "{\"cmd\":500,\"inbox_type\":0,\"status_code\":0,\"body\":{\"has_new_message_notify\":"
            + "{\"conversation_id\":\"0:1:7:42\",\"conversation_type\":1,\"message\":{\"conversation_id\":\"0:1:7:42\","
            + "\"conversation_short_id\":9,\"conversation_type\":1,\"server_message_id\":1001,\"index_in_conversation\":1,"
            + "\"client_message_id\":\"m-1\",\"message_type\":10001,\"sender\":7,\"content\":\"{\\\"text\\\":\\\"hi\\\"}\","
            + "\"create_time\":1700000000000}}}}";

    private final List<Message> received = new ArrayList<>();

    @Before
    public void setUp() {
        IMClient client = IMClient.getInstance();
        client.init(RuntimeEnvironment.getApplication(), new IMClientConfig());
        client.setBridge(new HostBridge());
        client.setConversationHandler(null);
        ObserverManager.getInstance().addMessageObserver(new Recorder(received));
        client.login();
    }

    @Test
    public void pushedMessageOpensConversationWithUnreadCount() {
        IMClient.getInstance().sendData("json", PUSH.getBytes(StandardCharsets.UTF_8));
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation("0:1:7:42") != null && !received.isEmpty());

        Conversation conversation = ConversationManager.getInstance().getLoadedConversation("0:1:7:42");
        assertEquals(1, conversation.getUnreadCount());
        assertEquals("m-1", conversation.getLastMessage().getUuid());
        assertEquals("{\"text\":\"hi\"}", received.get(0).getContent());

        // The same push again is the same message: no second unread.
        IMClient.getInstance().sendData("json", PUSH.getBytes(StandardCharsets.UTF_8));
        ConversationManager.getInstance().markRead("0:1:7:42");
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation("0:1:7:42").getUnreadCount() == 0);
        assertEquals(1, received.size());
    }

    @Test
    public void messagesStayAcrossLogoutAndLogin() {
        IMClient.getInstance().sendData("json", PUSH.getBytes(StandardCharsets.UTF_8));
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation("0:1:7:42") != null);

        IMClient.getInstance().logout();
        assertFalse(IMClient.getInstance().isLoggedIn());
        assertTrue(ConversationManager.getInstance().getSortedConversations().isEmpty());
        IMClient.getInstance().login();
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation("0:1:7:42") != null);

        List<Message> page = new ArrayList<>();
        MessageModel model = new MessageModel("0:1:7:42", true, false);
        model.setObserver(new Recorder(page));
        model.open();
        waitFor(() -> !page.isEmpty());
        assertEquals("m-1", page.get(0).getUuid());
        model.close();
    }

    @Test
    public void dataWhileLoggedOutOrUnreadableIsDropped() {
        IMClient.getInstance().sendData("json", "not json".getBytes(StandardCharsets.UTF_8));
        IMClient.getInstance().logout();
        IMClient.getInstance().sendData("json", PUSH.getBytes(StandardCharsets.UTF_8));
        IMClient.getInstance().login();
        idle(300);
        assertTrue(received.isEmpty());
        assertTrue(ConversationManager.getInstance().getSortedConversations().isEmpty());
    }

    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                idle(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets real time pass for the server and worker threads, and as much looper time for delayed work. */
    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The host: user 42 on this device, no WebSocket, and no HTTP server to reach. */
    public static class HostBridge implements Bridge {
        public boolean accept(Conversation conversation) { return true; }
        public boolean isWsConnected() { return false; }
        public void onInit() { }
        public void onEvent(int event, int value) { }
        public void onMessages(List<Message> list) { }
        public Map<String, String> getHeaders() { return null; }
        public void onMetric(int type, long start, long end) { }
        public int getAppId() { return 1; }
        public String getDeviceId() { return "device"; }
        public String getSecUid() { return ""; }
        public String getToken() { return "token"; }
        public long getUid() { return 42; }
        public void onState(int state) { }
        public void onRequest(HttpRequest request, HttpCallback callback) {
            callback.onFailure(new Exception("offline"), "", "", 400);
        }
        public boolean isMainProcess() { return true; }
        public void onData(int type, long id, String key, byte[] data) { }
        public ConversationProvider getConversationProvider() { return null; }
        public void onStatus(int status, int code) { }
        public void onError(int error, int code) { }
        public MessageInterceptor getMessageInterceptor() { return null; }
    }

    /** Keeps what a message observer hears as new or as the first page. */
    public static class Recorder implements MessageObserver {
        private final List<Message> messages;

        public Recorder(List<Message> messages) {
            this.messages = messages;
        }

        public void onGetModifyPropertyMsg(Message message, Map<String, List<MessagePropertyItem>> added, Map<String, List<MessagePropertyItem>> removed) { }
        public void onGetMessage(List<Message> list, int source) { messages.addAll(list); }
        public void onQueryMessage(List<Message> list, int direction) { messages.addAll(list); }
        public void onLoadMore(List<Message> list) { }
        public void onUpdateMessage(List<Message> list) { }
        public void onSendMessage(int status, Message message, SendMessageResult result) { }
        public void onDelMessage(Message message) { }
        public void onAddMessage(int status, Message message) { }
    }
}
