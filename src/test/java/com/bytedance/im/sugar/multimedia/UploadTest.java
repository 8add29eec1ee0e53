package com.bytedance.im.sugar.multimedia;

import static com.bytedance.im.core.client.IMClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.im.core.client.IMClientConfig;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.model.Attachment;
import com.bytedance.im.core.model.ConversationModelTest;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.sugar.multimedia.request.GetMediaUrlsHandler;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loopback.LoopbackServer;

/** An image attachment gets a token, is uploaded through the uploader, and gets its download URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LoopbackServer server;

    @After
    public void tearDown() {
        IMClient.getInstance().logout();
        server.close();
    }

    @Test
    public void imageUploadedThenUrlFetched() throws IOException {
        server = LoopbackServer.start(folder.getRoot()).pointHostsHere();
        answer("v1/get_media_upload_token", "{\"cmd\":2000,\"inbox_type\":0,\"status_code\":0,\"body\":{\"get_upload_token_body\":"
                + "{\"hosts\":[\"upload.example\"],\"token\":\"tok\",\"access_key\":\"key\"}}}");
        answer("upload/image", "{\"uri\":\"tos/img1\"}");
        answer("v1/get_media_urls", "{\"cmd\":2001,\"inbox_type\":0,\"status_code\":0,\"body\":{\"get_media_urls_body\":"
                + "{\"uri\":\"tos/img1\",\"media_type\":1,\"img_options\":[{\"urls\":[\"http://cdn/img1\"]},{\"urls\":[\"p\"]},{\"urls\":[\"t\"]}]}}}");
        IMClientConfig config = new IMClientConfig();
        config.httpHost = server.baseUrl();
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), config);
        IMClient.getInstance().setBridge(new ConversationModelTest.HttpBridge());
        IMClient.getInstance().login();

        File image = folder.newFile("a.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Attachment attachment = new Attachment();
        attachment.setLocalPath(image.getPath());
        Map<String, String> ext = new HashMap<>();
        ext.put("s:file_ext_key_type", "file_ext_value_type_image");
        attachment.setExt(ext);
        Message message = new Message();
        message.setUuid("m-1");
        message.setAttachments(Collections.singletonList(attachment));

        List<String> events = new ArrayList<>();
        CnStorageHelper.getInstance().addListener(new MediaCallback() {
            public void onCursorLoaded(MediaCursor cursor, boolean isEnd) { events.add("error"); }
            public void onCursorFailed(MediaCursor cursor, boolean isEnd) { events.add("fail"); }
            public void onMessageSent(MediaMessage m, boolean isEnd) { events.add("uploaded " + m.getUri()); }
            public void onMessageFailed(MediaMessage m, boolean isEnd) { events.add("url " + m.getUrl() + " " + isEnd); }
            public void onMessageCanceled(MediaMessage m) { }
        });
        CnStorageHelper.getInstance().uploadAttachments(0, message);
        waitFor(() -> events.size() >= 2);

        assertEquals(List.of("uploaded tos/img1", "url http://cdn/img1 true"), events);
        assertEquals(1, server.requests("/upload/image").size());
        assertTrue(server.requests("/v1/get_media_urls").get(0).body.contains("tos/img1"));
    }

    @Test
    public void attachmentOfUnknownTypeGetsAnError() throws IOException {
        server = LoopbackServer.start(folder.getRoot()).pointHostsHere();
        IMClientConfig config = new IMClientConfig();
        config.httpHost = server.baseUrl();
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), config);
        IMClient.getInstance().setBridge(new ConversationModelTest.HttpBridge());
        IMClient.getInstance().login();

        Attachment attachment = new Attachment();
        Map<String, String> ext = new HashMap<>();
        ext.put("s:file_ext_key_uri", "tos/doc1");
        ext.put("s:file_ext_key_type", "file_ext_value_type_sticker");
        attachment.setExt(ext);
        List<String> events = new ArrayList<>();
        new GetMediaUrlsHandler(new Callback<MediaUrlResult>() {
            public void onSuccess(MediaUrlResult result) { events.add("url"); }
            public void onError(IMError error) { events.add("error"); }
        }).fetchMediaUrls(0, attachment);
        waitFor(() -> !events.isEmpty());

        assertEquals(List.of("error"), events);
    }

    private void answer(String path, String json) throws IOException {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
