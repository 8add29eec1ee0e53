package com.bytedance.im.core.model;

import static com.bytedance.im.core.client.IMClientTest.idle;
import static com.bytedance.im.core.client.IMClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.im.core.client.IMClientConfig;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.IMClientTest;
import com.bytedance.im.core.client.StateListener;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.engine.request.http.HttpCallback;
import com.bytedance.im.core.engine.request.http.HttpRequest;
import com.bytedance.im.core.engine.request.http.HttpResponse;
import com.bytedance.im.core.internal.utils.ObserverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Conversations and messages against the IM server stand-in, reached over HTTP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationModelTest {
    private static final String CID = "0:1:7:42";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LoopbackServer server;
    private final List<Message> sent = new ArrayList<>();
    private final int[] initEnded = new int[1];

    @Before
    public void setUp() throws IOException {
        server = LoopbackServer.start(folder.getRoot());
        answer("create_conversation_v2", "{\"cmd\":609,\"inbox_type\":0,\"status_code\":0,\"body\":{\"create_conversation_v2_body\":"
                + "{\"conversation\":{\"conversation_id\":\"" + CID + "\",\"conversation_short_id\":9,\"conversation_type\":1,"
                + "\"participants\":[42,7]}}}}");
        answer("get_messages_by_user", "{\"cmd\":200,\"inbox_type\":0,\"status_code\":0,\"body\":{\"messages_per_user_body\":"
                + "{\"messages\":[{\"conversation_id\":\"" + CID + "\",\"conversation_short_id\":9,\"conversation_type\":1,"
                + "\"server_message_id\":5,\"client_message_id\":\"from-7\",\"message_type\":10001,\"sender\":7,"
                + "\"content\":\"{\\\"text\\\":\\\"hello\\\"}\",\"create_time\":1700000000000}],\"next_cursor\":5,\"has_more\":false}}}");
        IMClientConfig config = new IMClientConfig();
        config.httpHost = server.baseUrl();
        IMClient client = IMClient.getInstance();
        client.init(RuntimeEnvironment.getApplication(), config);
        client.setBridge(new HttpBridge());
        client.setStateListener(new StateListener() {
            @Override
            public void onInitEnd() {
                initEnded[0]++;
            }
        });
        ObserverManager.getInstance().addMessageObserver(new IMClientTest.Recorder(new ArrayList<>()) {
            @Override
            public void onSendMessage(int status, Message message, SendMessageResult result) {
                sent.add(message);
            }
        });
    }

    @After
    public void tearDown() {
        IMClient.getInstance().logout();
        server.close();
    }

    @Test
    public void loginPullsInboxIntoConversationList() {
        IMClient.getInstance().login();
        waitFor(() -> initEnded[0] == 1);

        Conversation conversation = ConversationManager.getInstance().getSortedConversations().get(0);
        assertEquals(CID, conversation.getConversationId());
        assertEquals(1, conversation.getUnreadCount());
        assertEquals("from-7", conversation.getLastMessage().getUuid());
        assertTrue(server.requests("/v1/get_messages_by_user").get(0).body.contains("\"cursor\":0"));
    }

    @Test
    public void createdConversationSendsTextThatTheServerTakes() throws IOException {
        answer("send_message", "{\"cmd\":100,\"inbox_type\":0,\"status_code\":0,\"body\":{\"send_message_body\":"
                + "{\"server_message_id\":77,\"index_in_conversation\":2,\"create_time\":1700000001000}}}");
        IMClient.getInstance().login();
        waitFor(() -> initEnded[0] == 1);
        List<Conversation> created = new ArrayList<>();
        ConversationManager.getInstance().createSingleConversation(7, callback(created));
        waitFor(() -> !created.isEmpty());

        Message message = new Message.a().c(created.get(0)).d(10001).b("{\"text\":\"hi\"}").a();
        List<Message> result = new ArrayList<>();
        MessageModel.sendMessage(message, callback(result));
        waitFor(() -> !result.isEmpty());

        assertEquals(Message.STATUS_SUCCESS, result.get(0).getMsgStatus());
        assertEquals(77, result.get(0).getMsgId());
        assertEquals(message.getUuid(), ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage().getUuid());
        assertTrue(server.requests("/v1/send_message").get(0).body.contains("\"client_message_id\":\"" + message.getUuid()));
        assertEquals(1, sent.size());
    }

    @Test
    public void refusedMessageIsStoredAsFailed() throws IOException {
        answer("send_message", "{\"cmd\":100,\"inbox_type\":0,\"status_code\":0,\"body\":{\"send_message_body\":"
                + "{\"check_code\":3,\"check_message\":\"blocked\"}}}");
        IMClient.getInstance().login();
        waitFor(() -> initEnded[0] == 1);
        Message message = new Message.a().c(ConversationManager.getInstance().getLoadedConversation(CID)).d(10001).b("{\"text\":\"hi\"}").a();
        List<IMError> errors = new ArrayList<>();
        MessageModel.sendMessage(message, new Callback<Message>() {
            @Override
            public void onSuccess(Message data) {
            }

            @Override
            public void onError(IMError error) {
                errors.add(error);
            }
        });
        waitFor(() -> !errors.isEmpty());

        assertEquals(3, errors.get(0).getCheckCode());
        assertEquals(Message.STATUS_FAILED, message.getMsgStatus());
        List<Message> page = new ArrayList<>();
        MessageModel model = new MessageModel(CID, false, false);
        model.setObserver(new IMClientTest.Recorder(page));
        model.open();
        waitFor(() -> !page.isEmpty());
        assertEquals(Message.STATUS_FAILED, page.get(0).getMsgStatus());
    }

    @Test
    public void refusedConversationGivesTheServersReason() throws IOException {
        answer("create_conversation_v2", "{\"cmd\":609,\"inbox_type\":0,\"status_code\":0,\"body\":{\"create_conversation_v2_body\":"
                + "{\"check_code\":5,\"check_message\":\"blocked\"}}}");
        IMClient.getInstance().login();
        waitFor(() -> initEnded[0] == 1);
        List<IMError> errors = new ArrayList<>();
        ConversationManager.getInstance().createSingleConversation(8, new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation data) {
            }

            @Override
            public void onError(IMError error) {
                errors.add(error);
            }
        });
        waitFor(() -> !errors.isEmpty());

        assertEquals(5, errors.get(0).getCheckCode());
        assertEquals("blocked", errors.get(0).getCheckMsg());
    }

    @Test
    public void stickTopAndDeleteChangeTheList() throws IOException {
        answer("set_conversation_setting_info", "{\"cmd\":650,\"inbox_type\":0,\"status_code\":0}");
        IMClient.getInstance().login();
        waitFor(() -> initEnded[0] == 1);

        List<Conversation> stuck = new ArrayList<>();
        com.bytedance.im.core.cache.inbox.ConversationSettingManager.getInstance().setStickTop(CID, true, callback(stuck));
        waitFor(() -> !stuck.isEmpty());
        assertTrue(ConversationManager.getInstance().getLoadedConversation(CID).isStickTop());

        List<String> deleted = new ArrayList<>();
        ConversationManager.getInstance().deleteConversation(CID, true, callback(deleted));
        waitFor(() -> !deleted.isEmpty());
        assertFalse(ConversationManager.getInstance().hasConversation(CID));
        ConversationManager.getInstance().loadConversations();
        idle(200);
        assertNull(ConversationManager.getInstance().getLoadedConversation(CID));
    }

    private void answer(String command, String json) throws IOException {
        File file = new File(folder.getRoot(), "v1/" + command + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static <T> Callback<T> callback(List<T> results) {
        return new Callback<T>() {
            @Override
            public void onSuccess(T data) {
                results.add(data);
            }

            @Override
            public void onError(IMError error) {
                throw new AssertionError(error.toString());
            }
        };
    }

    /** The host of user 42: posts the client's requests to the server over HTTP. */
    public static class HttpBridge extends IMClientTest.HostBridge {
        private final OkHttpClient http = new OkHttpClient();

        @Override
        public void onRequest(HttpRequest request, HttpCallback callback) {
            new Thread(() -> {
                Request post = new Request.Builder().url(request.getUrl())
                        .post(RequestBody.create(request.getBody(), MediaType.parse(request.getContentType()))).build();
                try (Response response = http.newCall(post).execute()) {
                    callback.onSuccess(new HttpResponse.Builder().setStatus(response.code())
                            .setBody(response.body().bytes()).build(), "", "", response.code());
                } catch (IOException e) {
                    callback.onFailure(e, "", "", 400);
                }
            }).start();
        }
    }
}
