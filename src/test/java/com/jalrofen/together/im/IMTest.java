package com.jalrofen.together.im;

import static com.bytedance.im.core.client.IMClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.im.core.client.IMClientTest;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.ConversationManager;
import com.jalrofen.together.R;
import com.jalrofen.together.im.conversation.ConversationViewHolder;
import com.jalrofen.together.im.msgop.MessageSender;
import com.jalrofen.together.im.roominvite.BaseMsgHolder;
import com.jalrofen.together.im.ws.WsHelper;
import com.jalrofen.together.model.UserVerifyInfo;
import com.jalrofen.together.model.event.IMUnreadCountEvent;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.view.adapter.MessageListAdapter;
import com.jalrofen.together.view.adapter.ConversationListAdapter;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() throws IOException {
        server = LoopbackServer.start(folder.getRoot()).pointHostsHere();
        answer("get_messages_by_user", inbox(5, "from-7"));
        UserVerifyInfo user = new UserVerifyInfo();
        user.user_id = 42;
        user.open_id = "open-42";
        user.im_token = "im-token";
        UserSession.setVerifyInfo(user);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy(); // the chat gives up its open-chat slot
        }
        IM.getInstance().logout();
        EventBus.getDefault().unregister(this);
        server.close();
    }

    @Subscribe
    public void onUnread(IMUnreadCountEvent event) {
        unread.add(event.unreadCount);
    }

    @Test
    public void loginPullsInboxThenForegroundSyncReceivesAndCountsUnread() throws IOException {
        IM.getInstance().login();
        waitFor(() -> !unread.isEmpty());
        assertEquals(Long.valueOf(1), unread.get(0));

        answer("get_messages_by_user", inbox(6, "again"));
        WsHelper.getInstance().onForeground();
        waitFor(() -> IM.getTotalUnreadCount() == 2 && unread.contains(2L));
        assertEquals("again", ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage().getUuid());
    }

    @Test
    public void imageIsUploadedThenSentWithItsUrl() throws IOException {
        answer("send_message", "{\"cmd\":100,\"inbox_type\":0,\"status_code\":0,\"body\":{\"send_message_body\":{\"server_message_id\":78}}}");
        answer("get_media_upload_token", "{\"cmd\":2000,\"inbox_type\":0,\"status_code\":0,\"body\":{\"get_upload_token_body\":"
                + "{\"hosts\":[\"upload.example\"],\"token\":\"tok\",\"access_key\":\"key\"}}}");
        answer("../upload/image", "{\"uri\":\"tos/img1\"}");
        answer("get_media_urls", "{\"cmd\":2001,\"inbox_type\":0,\"status_code\":0,\"body\":{\"get_media_urls_body\":"
                + "{\"uri\":\"tos/img1\",\"media_type\":1,\"img_options\":[{\"urls\":[\"http://cdn/img1\"]},{\"urls\":[\"p\"]},{\"urls\":[\"t\"]}]}}}");
        IM.getInstance().login();
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation(CID) != null);
        File image = folder.newFile("photo.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});

        MessageSender.sendImgMsg(CID, image.getPath());
        waitFor(() -> !server.requests("/v1/send_message").isEmpty());
        assertEquals(1, server.requests("/upload/image").size());
        assertTrue(server.requests("/v1/send_message").get(0).body.contains("http://cdn/img1"));
    }

    @Test
    public void sendTheServerRefusesIsMarkedFailed() throws IOException {
        answer("send_message.status", "500");
        answer("../ws/v2.status", "503"); // no socket: the sends go over HTTP
        IM.getInstance().login();
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation(CID) != null);

        MessageSender.sendTextMsg(CID, "hi");
        waitFor(() -> !server.requests("/v1/send_message").isEmpty());
        IMClientTest.idle(4000); // three more tries a second apart, then the request's timeout
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage().getMsgStatus() == Message.STATUS_FAILED);
        assertEquals(4, server.requests("/v1/send_message").size());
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
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation(CID) != null);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(CID, chat.getBundleExtra("fragment_args").getString("conversation_id"));

        MessageSender.sendTextMsg(CID, "see https://a.example");
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage() != null
                && ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage().getMsgStatus() == Message.STATUS_SUCCESS);
        String sent = server.requests("/v1/send_message").get(0).body;
        assertTrue(sent, sent.contains("see https://a.example") && sent.contains("a:hamlet-urls"));
    }

    @Test
    public void chatsEmojiPanelShowsTheEmojisAndSendsTheChosenOne() throws Exception {
        answer("get_messages_by_user", "{\"cmd\":200,\"inbox_type\":0,\"status_code\":0}");
        answer("create_conversation_v2", "{\"cmd\":609,\"inbox_type\":0,\"status_code\":0,\"body\":{\"create_conversation_v2_body\":"
                + "{\"conversation\":{\"conversation_id\":\"" + CID + "\",\"conversation_short_id\":9,\"conversation_type\":1,"
                + "\"participants\":[42,7]}}}}");
        answer("send_message", "{\"cmd\":100,\"inbox_type\":0,\"status_code\":0,\"body\":{\"send_message_body\":{\"server_message_id\":79}}}");
        IM.getInstance().login();
        waitFor(() -> !unread.isEmpty());
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        IM.startChat(profile, 7);
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation(CID) != null);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> shell = (Class<? extends Activity>) Class.forName(chat.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(shell, chat).setup();
        shadowOf(Looper.getMainLooper()).idle();

        screen.get().findViewById(R.id.chat_input_emoji_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView emojis = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_emoji_list);
        assertTrue(emojis.getAdapter().getItemCount() > 2);
        View cry = emojis.getChildAt(2);
        assertNotNull(((ImageView) cry.findViewById(R.id.iv_im_emoji)).getDrawable());
        cry.performClick();
        waitFor(() -> !server.requests("/v1/send_message").isEmpty());
        assertTrue(server.requests("/v1/send_message").get(0).body.contains("str_expression_cry"));
        screen.pause().stop().destroy(); // the chat is left: the next chat of the process opens anew
    }

    @Test
    public void longPressOnReceivedTextOffersCopyAndReportAndCopies() {
        IM.getInstance().login();
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation(CID) != null);
        Message text = ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MessageListAdapter adapter = new MessageListAdapter(null);
        adapter.setMessages(Collections.singletonList(text));
        BaseMsgHolder row = adapter.onCreateViewHolder(new FrameLayout(chat), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        chat.setContentView(row.itemView);
        shadowOf(Looper.getMainLooper()).idle();

        ((ViewGroup) row.itemView.findViewById(R.id.bubble_layout)).getChildAt(0).performLongClick();
        PopupWindow menu = shadowOf(chat.getApplication()).getLatestPopupWindow();
        RecyclerView.Adapter items = ((RecyclerView) menu.getContentView().findViewById(R.id.menu_list)).getAdapter();
        assertEquals(2, items.getItemCount());
        RecyclerView.ViewHolder copy = items.createViewHolder(new FrameLayout(chat), 0);
        items.bindViewHolder(copy, 0);
        copy.itemView.performClick();
        assertEquals("hello", chat.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void hostApprovesAppliedRoomInviteThenCardShowsTheNewStatus() throws IOException {
        String invite = "{\\\"host\\\":\\\"open-42\\\",\\\"guest\\\":\\\"open-7\\\",\\\"invite_code\\\":\\\"code-1\\\"}";
        answer("get_messages_by_user", inbox(5, "invite-1", 22001, invite, "applied"));
        answer("../platform/server/rooms/invite/accept", "{\"code\":0,\"message\":\"success\"}");
        IM.getInstance().login();
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation(CID) != null);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MessageListAdapter adapter = new MessageListAdapter(null);
        adapter.setMessages(Collections.singletonList(ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage()));
        BaseMsgHolder card = adapter.onCreateViewHolder(new FrameLayout(chat), adapter.getItemViewType(0));
        adapter.onBindViewHolder(card, 0);
        chat.setContentView(card.itemView);

        card.itemView.findViewById(R.id.tv_right_text).performClick();
        waitFor(() -> !server.requests("/platform/server/rooms/invite/accept").isEmpty());
        assertTrue(server.requests("/platform/server/rooms/invite/accept").get(0).body.contains("code-1"));

        answer("get_messages_by_user", inbox(5, "invite-1", 22001, invite, "invited"));
        WsHelper.getInstance().onForeground();
        waitFor(() -> "invited".equals(ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage().getExtValue("a:hamlet-room-invite:status")));
        adapter.setMessages(Collections.singletonList(ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage()));
        adapter.onBindViewHolder(card, 0);
        assertEquals(chat.getString(R.string.cancel_invitation),
                ((TextView) card.itemView.findViewById(R.id.tv_done_text)).getText().toString());
    }

    @Test
    public void worldCardOutlivesAnEmptyAnswerThenShowsTheWorldAndItsAuthorOnRefresh() throws IOException {
        answer("get_messages_by_user", inbox(5, "world-1", 21002, "{\\\"worldId\\\":\\\"w1\\\"}", null));
        answer("../platform/app/v2/worlds", "{\"code\":1,\"message\":\"busy\",\"data\":null}");
        BaseMsgHolder card = lastMessageCard();
        View refresh = card.itemView.findViewById(R.id.iv_refresh);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE && refresh.isEnabled()); // the load failed

        answer("../platform/app/v2/worlds", "{\"code\":0,\"message\":\"\",\"data\":null}");
        refresh.performClick();
        waitFor(() -> server.requests("/platform/app/v2/worlds").size() == 2 && refresh.isEnabled());

        answer("../platform/app/v2/worlds", "{\"code\":0,\"message\":\"\",\"data\":{\"info\":{\"world_id\":\"w1\",\"name\":\"Front\","
                + "\"cover\":\"\"},\"author\":{\"id\":\"o2\",\"name\":\"Nia\",\"avatar\":\"\"},"
                + "\"statistic\":{\"visited\":1,\"liked\":3,\"users\":4},\"interaction\":{}}}");
        refresh.performClick();
        TextView author = card.itemView.findViewById(R.id.tv_author_name);
        waitFor(() -> "Nia".equals(author.getText().toString()));
        assertEquals("Front", ((TextView) card.itemView.findViewById(R.id.tv_world_name)).getText().toString());
        assertEquals(View.VISIBLE, author.getVisibility());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.iv_author_avatar).getVisibility());
    }

    @Test
    public void guestsRoomInviteCardOutlivesAnEmptyRoomListAndItsReloadShowsTheRoom() throws IOException {
        String invite = "{\\\"host\\\":\\\"open-7\\\",\\\"guest\\\":\\\"open-42\\\",\\\"invite_code\\\":\\\"code-2\\\"}";
        answer("get_messages_by_user", inbox(5, "invite-2", 22001, invite, "invited"));
        answer("../platform/server/v2/rooms.status", "500");
        BaseMsgHolder card = lastMessageCard();
        View reload = card.itemView.findViewById(R.id.iv_room_reload);
        waitFor(() -> reload.getVisibility() == View.VISIBLE);

        answer("../platform/server/v2/rooms.status", "200");
        answer("../platform/server/v2/rooms", "{\"code\":0,\"message\":\"success\",\"data\":{\"list\":[]}}");
        reload.performClick(); // no room for the link: the card stays as it is
        waitFor(() -> server.requests("/platform/server/v2/rooms").size() == 2);
        IMClientTest.idle(200);
        answer("../platform/server/v2/rooms", "{\"code\":0,\"message\":\"success\",\"data\":{\"list\":[{\"link\":\"link-1\","
                + "\"name\":\"Lobby\",\"world_name\":\"Harbour\",\"user_count\":3,\"capacity\":8}]}}");
        reload.performClick();
        TextView world = card.itemView.findViewById(R.id.tv_room_detail);
        waitFor(() -> "Harbour".equals(world.getText().toString()));
        assertEquals("3/8", ((TextView) card.itemView.findViewById(R.id.tv_room_user_count)).getText().toString());
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void conversationRowShowsLastMessageAndUnreadBadge() {
        IM.getInstance().login();
        waitFor(() -> IM.getTotalUnreadCount() == 1);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationListAdapter adapter = new ConversationListAdapter(null, null);
        adapter.setData(Collections.singletonList(ConversationManager.getInstance().getLoadedConversation(CID)));
        ConversationViewHolder row = adapter.onCreateViewHolder(new FrameLayout(list), 0);
        adapter.onBindViewHolder(row, 0);

        TextView badge = row.itemView.findViewById(R.id.unread_count_text);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals("hello", ((TextView) row.itemView.findViewById(R.id.last_msg_text)).getText().toString());
    }

    @Test
    public void syncRunsOverTheImSocketAndAPushedMessageShowsInTheOpenChat() throws Exception {
        IM.getInstance().login();
        // Once the socket is up, the app syncs over it.
        waitFor(() -> !frames("/v1/get_messages_by_user").isEmpty() && ConversationManager.getInstance().getLoadedConversation(CID) != null);
        assertTrue(server.requests("/ws/v2").get(0).query.contains("token=im-token"));

        IM.startChat(Robolectric.buildActivity(Activity.class).setup().get(), 7);
        Activity chat = openStarted();
        RecyclerView list = chat.findViewById(R.id.chat_msg_list_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        String notice = "{\"cmd\":500,\"inbox_type\":0,\"status_code\":0,\"body\":{\"has_new_message_notify\":"
                + "{\"conversation_id\":\"" + CID + "\",\"conversation_type\":1,\"message\":{\"conversation_id\":\"" + CID + "\","
                + "\"conversation_short_id\":9,\"conversation_type\":1,\"server_message_id\":6,\"index_in_conversation\":2,"
                + "\"client_message_id\":\"pushed\",\"message_type\":10001,\"sender\":7,\"content\":\"{\\\"text\\\":\\\"pushed hi\\\"}\","
                + "\"create_time\":1700000000006}}}}";
        waitFor(() -> server.push("/ws/v2", notice) == 1); // once, while the socket is open
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getLayoutManager().findViewByPosition(0) != null
                && "pushed hi".equals(((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.text)).getText().toString()));
        assertEquals("pushed", ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage().getUuid());
    }

    @Test
    public void videoPickedInTheChatIsUploadedThenSentAndShown() throws Exception {
        answer("send_message", "{\"cmd\":100,\"inbox_type\":0,\"status_code\":0,\"body\":{\"send_message_body\":{\"server_message_id\":79}}}");
        answer("get_media_upload_token", "{\"cmd\":2000,\"inbox_type\":0,\"status_code\":0,\"body\":{\"get_upload_token_body\":"
                + "{\"hosts\":[\"upload.example\"],\"token\":\"tok\",\"access_key\":\"key\"}}}");
        answer("../upload/video", "{\"uri\":\"tos/v1\",\"vid\":\"vid1\",\"cover_uri\":\"tos/c1\",\"cover_url\":\"http://cdn/c1\"}");
        answer("get_media_urls", "{\"cmd\":2001,\"inbox_type\":0,\"status_code\":0,\"body\":{\"get_media_urls_body\":{\"uri\":\"tos/v1\","
                + "\"media_type\":2,\"video_options\":[{\"vid\":\"vid1\",\"cover_uri\":\"tos/c1\",\"cover_urls\":[\"http://cdn/c1\"],\"urls\":[\"http://cdn/v1\"]}]}}}");
        IM.getInstance().login();
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation(CID) != null);
        IM.startChat(Robolectric.buildActivity(Activity.class).setup().get(), 7);
        Activity chat = openStarted();
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});

        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        chat.findViewById(R.id.chat_input_image_button).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(video), "video/mp4"));
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage().getMsgType() == 10004
                && ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage().getMsgStatus() == Message.STATUS_SUCCESS);
        assertEquals(1, server.requests("/upload/video").size());
        assertTrue(server.requests("/v1/send_message").get(0).body.contains("http://cdn/v1"));

        RecyclerView list = chat.findViewById(R.id.chat_msg_list_view);
        waitFor(() -> list.getLayoutManager().findViewByPosition(0) != null
                && list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_content_video) != null);
        View row = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_content_video);
        assertEquals(chat.getResources().getDimensionPixelSize(R.dimen.video_msg_height), row.getHeight());
    }

    /** Signs in and shows the conversation's last message as a card on a screen of its own. */
    private BaseMsgHolder lastMessageCard() {
        IM.getInstance().login();
        waitFor(() -> ConversationManager.getInstance().getLoadedConversation(CID) != null);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MessageListAdapter adapter = new MessageListAdapter(null);
        adapter.setMessages(Collections.singletonList(ConversationManager.getInstance().getLoadedConversation(CID).getLastMessage()));
        BaseMsgHolder card = adapter.onCreateViewHolder(new FrameLayout(chat), adapter.getItemViewType(0));
        adapter.onBindViewHolder(card, 0);
        chat.setContentView(card.itemView);
        return card;
    }

    /** The IM requests of that path that came over the socket. */
    private List<LoopbackServer.RecordedRequest> frames(String path) {
        List<LoopbackServer.RecordedRequest> frames = new ArrayList<>();
        for (LoopbackServer.RecordedRequest request : server.requests(path)) {
            if (request.method.equals("WS")) {
                frames.add(request);
            }
        }
        return frames;
    }

    /** Builds the screen the app last asked to start. */
    private Activity openStarted() throws ClassNotFoundException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** The inbox as the server gives it: one message from user 7 in the conversation with 42. */
    private static String inbox(int id, String uuid) {
        return inbox(id, uuid, 10001, "{\\\"text\\\":\\\"hello\\\"}", null);
    }

    private static String inbox(int id, String uuid, int type, String content, String inviteStatus) {
        String ext = inviteStatus == null ? "" : ",\"ext\":{\"a:hamlet-room-invite:status\":\"" + inviteStatus
                + "\",\"a:hamlet-room-invite:expire_at\":\"4102444800\",\"a:hamlet-room-invite:room_link\":\"link-1\"}";
        return "{\"cmd\":200,\"inbox_type\":0,\"status_code\":0,\"body\":{\"messages_per_user_body\":"
                + "{\"messages\":[{\"conversation_id\":\"" + CID + "\",\"conversation_short_id\":9,\"conversation_type\":1,"
                + "\"server_message_id\":" + id + ",\"client_message_id\":\"" + uuid + "\",\"message_type\":" + type + ",\"sender\":7,"
                + "\"content\":\"" + content + "\",\"create_time\":170000000000" + id + ext + "}],"
                + "\"next_cursor\":" + id + ",\"has_more\":false}}}";
    }

    private void answer(String command, String json) throws IOException {
        File file = new File(folder.getRoot(), "v1/" + command + (command.endsWith(".status") ? "" : ".json"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
