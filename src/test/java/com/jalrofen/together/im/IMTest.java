package com.jalrofen.together.im;

import static com.bytedance.im.core.client.IMClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.d_2;
import com.jalrofen.together.im.msgop.MessageSender;
import com.jalrofen.together.model.UserVerifyInfo;
import com.jalrofen.together.model.event.IMUnreadCountEvent;
import com.jalrofen.together.session.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;

/**
 * The app's IM as the app starts it (HamletApplication inits it, sign-in logs it in) against the IM
 * server stand-in. The started SDK stays for the process: a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalrofen.together.im")
public class IMTest {
    private static final String CID = "0:1:7:42";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LoopbackServer server;
    private final List<Long> unread = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = LoopbackServer.start(folder.getRoot()).pointHostsHere();
        answer("get_messages_by_user", "{\"cmd\":200,\"inbox_type\":0,\"status_code\":0,\"body\":{\"messages_per_user_body\":"
                + "{\"messages\":[{\"conversation_id\":\"" + CID + "\",\"conversation_short_id\":9,\"conversation_type\":1,"
                + "\"server_message_id\":5,\"client_message_id\":\"from-7\",\"message_type\":10001,\"sender\":7,"
                + "\"content\":\"{\\\"text\\\":\\\"hello\\\"}\",\"create_time\":1700000000000}],\"next_cursor\":5,\"has_more\":false}}}");
        UserVerifyInfo user = new UserVerifyInfo();
        user.user_id = 42;
        user.open_id = "open-42";
        user.im_token = "im-token";
        UserSession.setVerifyInfo(user);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        IM.getInstance().logout();
        EventBus.getDefault().unregister(this);
        server.close();
    }

    @Subscribe
    public void onUnread(IMUnreadCountEvent event) {
        unread.add(event.unreadCount);
    }

    @Test
    public void loginPullsInboxAndPostsUnreadCount() {
        IM.getInstance().login();
        waitFor(() -> !unread.isEmpty());

        assertEquals(Long.valueOf(1), unread.get(0));
        assertEquals(1, IM.getTotalUnreadCount());
        assertTrue(server.requests("/v1/get_messages_by_user").get(0).body.contains("\"cursor\":0"));
    }

    @Test
    public void startChatCreatesConversationOpensChatAndSendsText() throws IOException {
        answer("get_messages_by_user", "{\"cmd\":200,\"inbox_type\":0,\"status_code\":0}");
        answer("create_conversation_v2", "{\"cmd\":609,\"inbox_type\":0,\"status_code\":0,\"body\":{\"create_conversation_v2_body\":"
                + "{\"conversation\":{\"conversation_id\":\"" + CID + "\",\"conversation_short_id\":9,\"conversation_type\":1,"
                + "\"participants\":[42,7]}}}}");
        answer("send_message", "{\"cmd\":100,\"inbox_type\":0,\"status_code\":0,\"body\":{\"send_message_body\":"
                + "{\"server_message_id\":77,\"index_in_conversation\":2,\"create_time\":1700000001000}}}");
        IM.getInstance().login();
        waitFor(() -> !unread.isEmpty());

        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        IM.startChat(profile, 7);
        waitFor(() -> d_2.C().u(CID) != null);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(CID, chat.getBundleExtra("fragment_args").getString("conversation_id"));

        MessageSender.sendTextMsg(CID, "see https://a.example");
        waitFor(() -> d_2.C().u(CID).getLastMessage() != null
                && d_2.C().u(CID).getLastMessage().getMsgStatus() == Message.STATUS_SUCCESS);
        String sent = server.requests("/v1/send_message").get(0).body;
        assertTrue(sent, sent.contains("see https://a.example") && sent.contains("a:hamlet-urls"));
    }

    private void answer(String command, String json) throws IOException {
        File file = new File(folder.getRoot(), "v1/" + command + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
