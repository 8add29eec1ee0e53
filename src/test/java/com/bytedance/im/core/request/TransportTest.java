package com.bytedance.im.core.request;

import static com.bytedance.im.core.client.IMClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.im.core.client.IMClientConfig;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.IMClientTest;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.model.ConversationModelTest;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.MessageModel;

import org.junit.After;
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

/** Requests go over the host's WebSocket while it is connected, and over HTTP when it does not answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransportTest {
    private static final String CID = "0:1:7:42";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LoopbackServer server;
    private final List<String> wsFrames = new ArrayList<>();

    @After
    public void tearDown() {
        IMClient.getInstance().logout();
        server.close();
    }

    @Test
    public void sendAnsweredOverWebSocketNeverTouchesHttp() throws IOException {
        start(true);
        Message sent = send();

        assertEquals(Message.STATUS_SUCCESS, sent.getMsgStatus());
        assertEquals(88, sent.getMsgId());
        assertEquals(1, wsFrames.size());
        assertTrue(wsFrames.get(0).contains("\"client_message_id\":\"" + sent.getUuid()));
        assertTrue(server.requests("/v1/send_message").isEmpty());
    }

    @Test
    public void unansweredWebSocketFallsBackToHttp() throws IOException {
        start(false);
        Message sent = send();

        assertEquals(Message.STATUS_SUCCESS, sent.getMsgStatus());
        assertEquals(77, sent.getMsgId());
        assertEquals(1, wsFrames.size());
        assertEquals(1, server.requests("/v1/send_message").size());
    }

    @Test
    public void failedHttpReachesTheCallerAtOnce() throws IOException {
        start(false);
        IMClient.getInstance().getConfig().retryCount = 0;
        IMClient.getInstance().setBridge(new IMClientTest.HostBridge());
        List<IMError> errors = new ArrayList<>();
        ConversationManager.getInstance().createSingleConversation(7, new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation data) {
            }

            @Override
            public void onError(IMError error) {
                errors.add(error);
            }
        });
        waitFor(() -> !errors.isEmpty());

        // The host's own failure, not the request timeout (-1002).
        assertEquals(-1000, errors.get(0).getCode());
    }

    private void start(boolean answerOverWs) throws IOException {
        server = LoopbackServer.start(folder.getRoot());
        answer("create_conversation_v2", "{\"cmd\":609,\"inbox_type\":0,\"status_code\":0,\"body\":{\"create_conversation_v2_body\":"
                + "{\"conversation\":{\"conversation_id\":\"" + CID + "\",\"conversation_short_id\":9,\"conversation_type\":1}}}}");
        answer("send_message", "{\"cmd\":100,\"inbox_type\":0,\"status_code\":0,\"body\":{\"send_message_body\":{\"server_message_id\":77}}}");
        IMClientConfig config = new IMClientConfig();
        config.httpHost = server.baseUrl();
        config.retryCount = 1;
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), config);
        IMClient.getInstance().setBridge(new ConversationModelTest.HttpBridge() {
            @Override
            public boolean isWsConnected() {
                return true;
            }

            @Override
            public void onData(int cmd, long sequenceId, String encoding, byte[] data) {
                // Only the message's frames: the login's own requests (GET_CONFIGS) go out on their own clock.
                if (cmd == 100) {
                    wsFrames.add(new String(data, StandardCharsets.UTF_8));
                }
                if (answerOverWs && cmd == 100) {
                    String response = "{\"cmd\":" + cmd + ",\"sequence_id\":" + sequenceId + ",\"inbox_type\":0,\"status_code\":0,"
                            + "\"body\":{\"send_message_body\":{\"server_message_id\":88}}}";
                    IMClient.getInstance().sendData(encoding, response.getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        IMClient.getInstance().login();
    }

    private Message send() {
        List<Conversation> created = new ArrayList<>();
        ConversationManager.getInstance().createSingleConversation(7, new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation data) {
                created.add(data);
            }

            @Override
            public void onError(IMError error) {
                throw new AssertionError(error.toString());
            }
        });
        waitFor(() -> !created.isEmpty());
        wsFrames.clear();
        Message message = new Message.a().c(created.get(0)).d(10001).b("{\"text\":\"hi\"}").a();
        List<Message> done = new ArrayList<>();
        MessageModel.sendMessage(message, new Callback<Message>() {
            @Override
            public void onSuccess(Message data) {
                done.add(data);
            }

            @Override
            public void onError(IMError error) {
                throw new AssertionError(error.toString());
            }
        });
        waitFor(() -> !done.isEmpty());
        return done.get(0);
    }

    private void answer(String command, String json) throws IOException {
        File file = new File(folder.getRoot(), "v1/" + command + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
