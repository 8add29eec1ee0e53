/*
 * Builds and sends instant-messaging messages of text, image, video, emoji, avatar and world kinds
 * into a conversation that ConversationManager has already loaded. Each send method looks up the
 * conversation, gives the builder a numeric type code and JSON-encoded content, and passes the
 * built message to sendMessage. sendMessageWithCallback then picks the route. Messages whose first
 * attachment needs no upload go straight to MessageModel.sendMessage. Media messages are first
 * stored through MessageModel.addMessage and then handed to MessageUploader. Empty ids or text,
 * missing files and unloaded conversations are logged and end the call without sending.
 */
package com.jalrofen.together.im.msgop;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.model.MessageModel;
import com.bytedance.im.sugar.multimedia.FileHashUtils;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.im.message.content.AvatarContent;
import com.jalrofen.together.im.message.content.EmojiContent;
import com.jalrofen.together.im.message.content.TextContent;
import com.jalrofen.together.im.message.content.WorldContent;
import com.jalrofen.together.im.upload.MessageUploadCallback;
import com.jalrofen.together.im.upload.MessageUploader;
import com.jalrofen.together.model.IMEmoji;
import com.jalrofen.together.model.TextMsgContent;
import com.jalrofen.together.model.UrlTextInfo;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static helpers; the single field is the log tag shared by every log call.
 */
public class MessageSender {
    private static final String LOG_TAG = CommonUtil.addAppPrefix("IMMsgSender");

    /**
     * Exposes the tag to the package; the anonymous callbacks below read it through here.
     */
    static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Stores the URLs found in content as a JSON string under the message ext key a:hamlet-urls,
     * for example {"link_num":1,"links":{"u":{"url":"u"}}} for one link u. Nothing is added when
     * the message is null, when no URL is found, or when building the JSON throws.
     */
    public static void addUrlInfo(Message message, String content) {
        if (message == null) {
            return;
        }
        List<UrlTextInfo> urlTextInfoList = UrlTextInfo.parseTextByRegex(content);
        if (urlTextInfoList == null || urlTextInfoList.isEmpty()) {
            return;
        }

        final String key = "a:hamlet-urls";
        String value = "";
        try {
            JSONObject urlExtJson = new JSONObject();
            // link_num is the size of the parsed list, so entries skipped below for a null or
            // empty url are still counted.
            urlExtJson.put("link_num", urlTextInfoList.size());
            JSONObject links = new JSONObject();
            for (int index = 0; index < urlTextInfoList.size(); index++) {
                UrlTextInfo textInfo = urlTextInfoList.get(index);
                if (textInfo == null || TextUtils.isEmpty(textInfo.url)) {
                    continue;
                }
                JSONObject linkItem = new JSONObject();
                linkItem.put("url", textInfo.url);
                // Links are keyed by their url, so two entries with the same url leave one key
                // while link_num stays 2.
                links.put(textInfo.url, linkItem);
            }
            urlExtJson.put("links", links);

            value = urlExtJson.toString();
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(LOG_TAG, "addUrlInfoToMsgExt", e);
            // Returning here means no ext is written, not even the empty initial value.
            return;
        }
        HamletLogUtil.d(LOG_TAG, "addUrlInfoToMsgExt:" + value);
        message.addExt(key, value);
    }

    /**
     * Decides from the first attachment only. It returns false for a null or empty list, for a
     * null first element, or when that attachment has status 3 and a non-empty remote URL. Every
     * other case returns true.
     */
    public static boolean needsUpload(List<com.bytedance.im.core.model.Attachment> attachments) {
        if (attachments == null || attachments.isEmpty()) {
            return false;
        }
        com.bytedance.im.core.model.Attachment attachment = attachments.get(0);
        if (attachment == null) {
            return false;
        }
        if (attachment.getStatus() == 3 &&
                !TextUtils.isEmpty(attachment.getRemoteUrl())) {
            return false;
        }
        return true;
    }

    /**
     * Returns an unsent image message for a loaded conversation, with the file at path as its
     * single attachment. It returns null if path is empty, the file does not exist or the
     * conversation is not loaded.
     */
    public static Message constructImageMsg(String conversationId, String path) {
        if (TextUtils.isEmpty(path)) {
            HamletLogUtil.e(LOG_TAG, "constructImageMsg, path empty");
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            HamletLogUtil.e(LOG_TAG, "constructImageMsg, file not exists:" + path);
            return null;
        }
        com.bytedance.im.core.model.Conversation conversation = ConversationManager.getInstance().getLoadedConversation(conversationId);
        if (conversation == null) {
            HamletLogUtil.e(LOG_TAG, "constructImageMsg, conversation null");
            return null;
        }

        // The extension is taken from the path string; when none is found jpg is used, and an
        // unknown MIME type falls back to image/jpeg.
        String type = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(type)) {
            type = "jpg";
        }

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }

        // Width and height are used only when getImageSize returns exactly two values; otherwise
        // both stay 0.
        int[] imageSize = CommonUtil.getImageSize(path);
        int realWidth = 0;
        int realHeight = 0;
        if (imageSize != null && imageSize.length == 2) {
            realWidth = imageSize[0];
            realHeight = imageSize[1];
        }

        // Aspect ratio is width divided by height, left at 1 when the width is unknown.
        float ratio = 1.0f;
        if (realWidth != 0) {
            ratio = realWidth * 1.0f / realHeight;
        }


        HamletLogUtil.d(LOG_TAG, "constructImageMsg type:" + type + ", mimeType:" + mimeType + ", realWidth:" + realWidth + ", realHeight" + realHeight);

        // Thumbnail height is fixed at 136 and the width follows the ratio, truncated. A 1080x1920
        // image gives 136*0.5625=76.5, so 76; an unreadable size gives 136x136.
        int thumbHeight = 136;
        int thumbWidth = (int) (thumbHeight * ratio);

        Message.a builder = new Message.a();
        builder.c(conversation);
        builder.d(10002);
        // The content is the JSON of a TextMsgContent holding [image], and 10002 is the type code
        // handed to the builder.
        builder.b(JsonUtil.encodeJson(new TextMsgContent("[image]")));
        Message message = builder.a();

        // add attachment
        com.bytedance.im.core.model.Attachment attachment = new com.bytedance.im.core.model.Attachment();
        attachment.setType(type);
        attachment.setLength(file.length());
        attachment.setLocalPath(path);
        // The attachment is tied to the message by uuid, so it is created only after the message
        // has been built.
        attachment.setMsgUuid(message.getUuid());
        attachment.setMimeType(mimeType);
        attachment.setHash(FileHashUtils.md5Hex(path));
        // content disposition
        attachment.setDisplayType("media");

        Map<String, String> imageInfoMap = new HashMap<>();
        // These string entries become the attachment ext; the thumbnail width and height carry the
        // values computed above as decimal strings.
        imageInfoMap.put("s:file_ext_key_need_encrypt", "0");
        imageInfoMap.put("s:file_ext_key_type", "file_ext_value_type_image");
        imageInfoMap.put("s:file_ext_key_thumb_width", String.valueOf(thumbWidth));
        imageInfoMap.put("s:file_ext_key_thumb_height", String.valueOf(thumbHeight));

        attachment.setExt(imageInfoMap);

        // singletonList is immutable, so later code cannot add to this attachment list.
        List<com.bytedance.im.core.model.Attachment> attachments = Collections.singletonList(attachment);
        message.setAttachments(attachments);
        return message;
    }

    /**
     * Follows the same steps as constructImageMsg, but for video. It falls back to mp4 and
     * video/mp4, reads the size from getVideoSize, uses type code 10004 and the placeholder
     * [video], and sets the attachment index to 0.
     */
    public static Message constructVideoMsg(String conversationId, String path) {
        if (TextUtils.isEmpty(path)) {
            HamletLogUtil.e(LOG_TAG, "constructVideoMsg, path empty");
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            HamletLogUtil.e(LOG_TAG, "constructVideoMsg, file not exists:" + path);
            return null;
        }
        com.bytedance.im.core.model.Conversation conversation = ConversationManager.getInstance().getLoadedConversation(conversationId);
        if (conversation == null) {
            HamletLogUtil.e(LOG_TAG, "constructVideoMsg, conversation null");
            return null;
        }

        String type = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(type)) {
            type = "mp4";
        }

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "video/mp4";
        }

        int[] imageSize = CommonUtil.getVideoSize(path);
        int realWidth = 0;
        int realHeight = 0;
        if (imageSize != null && imageSize.length == 2) {
            realWidth = imageSize[0];
            realHeight = imageSize[1];
        }

        float ratio = 1.0f;
        if (realWidth != 0) {
            ratio = realWidth * 1.0f / realHeight;
        }


        HamletLogUtil.d(LOG_TAG, "constructVideoMsg type:" + type + ", mimeType:" + mimeType + ", realWidth:" + realWidth + ", realHeight" + realHeight);

        // As for images, a 1920x1080 video gives a ratio of about 1.778, so the thumbnail is
        // 241x136.
        int thumbHeight = 136;
        int thumbWidth = (int) (thumbHeight * ratio);

        Message.a builder = new Message.a();
        builder.c(conversation);
        builder.d(10004);
        builder.b(JsonUtil.encodeJson(new TextMsgContent("[video]")));
        Message message = builder.a();

        // add attachment
        com.bytedance.im.core.model.Attachment attachment = new com.bytedance.im.core.model.Attachment();
        attachment.setMsgUuid(message.getUuid());
        attachment.setType(type);
        attachment.setIndex(0);
        attachment.setLength(file.length());
        attachment.setLocalPath(path);
        attachment.setMimeType(mimeType);
        attachment.setHash(FileHashUtils.md5Hex(path));
        // content disposition
        attachment.setDisplayType("media");

        Map<String, String> videoInfoMap = new HashMap<>();
        videoInfoMap.put("s:file_ext_key_need_encrypt", "0");
        videoInfoMap.put("s:file_ext_key_type", "file_ext_value_type_video");
        videoInfoMap.put("s:file_ext_key_thumb_width", String.valueOf(thumbWidth));
        videoInfoMap.put("s:file_ext_key_thumb_height", String.valueOf(thumbHeight));
        attachment.setExt(videoInfoMap);

        List<com.bytedance.im.core.model.Attachment> attachments = Collections.singletonList(attachment);
        message.setAttachments(attachments);

        return message;
    }

    /**
     * Sends without any upload step. Success is not reported further, and a failure is only logged
     * as the JSON of the IMError.
     */
    public static void sendMessageRaw(Message message) {
        MessageModel.sendMessage(message, new Callback<Message>() {
            @Override
            public void onSuccess(Message message) {
                String logId = message.getLocalExtValue("s:log_id");
            }

            @Override
            public void onError(IMError n) {
                IMLog.e(getLogTag() + " sendMessage onFailure, error:" + JsonUtil.encodeJson(n));
            }
        });
    }


    /**
     * Sends an avatar message with type code 21003 and the id wrapped in AvatarContent. Nothing is
     * sent for an empty id or an unloaded conversation.
     */
    public static void sendAvatarMsg(String conversationId, final String avatarId) {
        if (TextUtils.isEmpty(avatarId)) {
            HamletLogUtil.e(LOG_TAG, "sendAvatarMsg, avatarId empty");
            return;
        }

        com.bytedance.im.core.model.Conversation conversation = ConversationManager.getInstance().getLoadedConversation(conversationId);
        if (conversation == null) {
            HamletLogUtil.e(LOG_TAG, "sendAvatarMsg, conversation null");
            return;
        }
        AvatarContent messageContent = new AvatarContent(avatarId);
        Message.a builder = new Message.a();
        builder.c(conversation);
        builder.d(21003);
        builder.b(JsonUtil.encodeJson(messageContent));
        Message message = builder.a();
        sendMessage(message);
    }


    /**
     * Sends an emoji message with type code 21004 that carries the emoji key and name.
     */
    public static void sendEmojiMsg(String conversationId, final IMEmoji emoji) {
        if (emoji == null) {
            HamletLogUtil.e(LOG_TAG, "sendEmojiMsg, emoji null");
            return;
        }
        // The im_emotion_use event, with the emoji name and emotion_type 1, is reported before the
        // conversation lookup, so it is reported even when no message is sent.
        Map<String, Object> map = new HashMap<>();
        map.put("emotion_name", emoji.name);
        map.put("emotion_type", 1);
        PageMonitor.getInstance().reportEvent("im_emotion_use", map);

        com.bytedance.im.core.model.Conversation conversation = ConversationManager.getInstance().getLoadedConversation(conversationId);
        if (conversation == null) {
            HamletLogUtil.e(LOG_TAG, "sendEmojiMsg, conversation null");
            return;
        }
        EmojiContent messageContent = new EmojiContent(emoji.key, emoji.name);
        Message.a builder = new Message.a();
        builder.c(conversation);
        builder.d(21004);
        builder.b(JsonUtil.encodeJson(messageContent));
        Message message = builder.a();
        sendMessage(message);
    }

    /**
     * Builds the message through constructImageMsg and sends it. Each failure reason is already
     * logged there, so this adds only one generic line.
     */
    public static void sendImgMsg(String conversationId, String path) {
        Message message = constructImageMsg(conversationId, path);
        if (message == null) {
            HamletLogUtil.e(LOG_TAG, "sendImgMsg, constructed message is null");
            return;
        }
        sendMessage(message);
    }

    /**
     * Same as sendMessageWithCallback with no upload callback, so media uploads run with a null
     * callback.
     */
    public static void sendMessage(final Message message) {
        sendMessageWithCallback(message, null);
    }

    /**
     * Null or already uploaded attachments go straight to sendMessageRaw, and
     * messageUploadCallback is never called on that path. Otherwise the message is added through MessageModel.addMessage
     * first, and only on success is the upload started with the caller's callback. A failure there
     * is just logged.
     */
    public static void sendMessageWithCallback(final Message message, final MessageUploadCallback messageUploadCallback) {
        if (!needsUpload(message.getAttachments())) {
            // 不需要上传（文本消息或者已经上传成功过的媒体消息）
            sendMessageRaw(message);
        } else {
            MessageModel.addMessage(message, new Callback<Message>() {
                @Override
                public void onSuccess(Message addedMessage) {
                    // Status 1 is set on the caller's message object, not on addedMessage, before
                    // MessageUploader is created with that same object.
                    message.setMsgStatus(1);
                    MessageUploader messageUploader = new MessageUploader(message);
                    messageUploader.setCallback(messageUploadCallback);
                    messageUploader.startUpload();
                }

                @Override
                public void onError(IMError n) {
                    HamletLogUtil.e(getLogTag(), "sendMessage, addMessage failed");
                }
            });
        }
    }

    /**
     * Sends a text message with type code 10001. The URL ext is added before sending so it travels
     * with the message.
     */
    public static void sendTextMsg(String conversationId, String content) {
        if (TextUtils.isEmpty(content)) {
            HamletLogUtil.e(LOG_TAG, "sendTextMsg, text empty");
            return;
        }
        com.bytedance.im.core.model.Conversation conversation = ConversationManager.getInstance().getLoadedConversation(conversationId);
        if (conversation == null) {
            HamletLogUtil.e(LOG_TAG, "sendTextMsg, conversation null");
            return;
        }
        TextContent messageContent = new TextContent(content);
        Message.a builder = new Message.a();
        builder.c(conversation);
        builder.d(10001);
        builder.b(JsonUtil.encodeJson(messageContent));
        Message message = builder.a();

        // URL text
        MessageSender.addUrlInfo(message, content);

        sendMessage(message);
    }

    /**
     * Builds the message through constructVideoMsg and sends it; a null result has already been
     * logged with its reason.
     */
    public static void sendVideoMsg(String conversationId, String path) {
        Message message = constructVideoMsg(conversationId, path);
        if (message == null) {
            HamletLogUtil.e(LOG_TAG, "sendVideoMsg, constructed message is null");
            return;
        }
        sendMessage(message);
    }

    /**
     * Sends a world message with type code 21002 and the id wrapped in WorldContent. Nothing is
     * sent for an empty id or an unloaded conversation.
     */
    public static void sendWorldMsg(String conversationId, final String worldId) {
        if (TextUtils.isEmpty(worldId)) {
            HamletLogUtil.e(LOG_TAG, "sendWorldMsg, worldId empty");
            return;
        }

        com.bytedance.im.core.model.Conversation conversation = ConversationManager.getInstance().getLoadedConversation(conversationId);
        if (conversation == null) {
            HamletLogUtil.e(LOG_TAG, "sendWorldMsg, conversation null");
            return;
        }
        WorldContent messageContent = new WorldContent(worldId);
        Message.a builder = new Message.a();
        builder.c(conversation);
        builder.d(21002);
        builder.b(JsonUtil.encodeJson(messageContent));
        Message message = builder.a();
        sendMessage(message);
    }
}
