/*
 * Static helpers for the chat layer that turn IM SDK conversations and messages into display
 * values, refresh expiring media links, and manage an on-disk media cache. getValidMediaUrl reads
 * the expiry query parameter and calls refreshMediaUrl only when the link has lapsed, answering
 * through its callback on every path. isValidConversation and getValidUnreadCount depend on the id
 * mappings cached in UserInfoManager and on the block list in UserSession. getMediaCacheDir and
 * trimMediaCache work on the same directory under the app cache.
 */
package com.jalrofen.together.im;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationIdUtils;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.proto.MediaType;
import com.bytedance.im.sugar.multimedia.CnStorageHelper;
import com.bytedance.im.sugar.multimedia.MediaUrlResult;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.R;
import com.jalrofen.together.fragment.ConversationFragment;
import com.jalrofen.together.im.message.content.IMRoomContent;
import com.jalrofen.together.im.message.content.SystemContent;
import com.jalrofen.together.im.message.content.TextContent;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ResultCallback;
import com.jalrofen.together.util.TimeUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class IMUtils {

	private static final String tag = CommonUtil.addAppPrefix("IMUtil");

	/**
	 * Creates the directory on demand at each call. The mkdirs result is ignored, so the returned
	 * File may not exist; listFiles then yields null, which trimMediaCache tolerates.
	 */
	public static File getMediaCacheDir() {
		File cacheDir = new File(HamletApplication.getInstance().getCacheDir(), "im_media");
		if (!cacheDir.exists()) {
			//noinspection ResultOfMethodCallIgnored
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	public static String getMessageUuid(Message message) {
		return message == null ? null : message.getUuid();
	}

	public static String getConversationId(Conversation conversation) {
		return conversation == null ? null : conversation.getConversationId();
	}

	/**
	 * A conversation with no last message is never special; isValidConversation hides the special
	 * ones.
	 */
	public static boolean isSpecialLastMessage(Conversation conversation) {
		if (conversation != null && conversation.getLastMessage() != null) {
			Message lastMessage = conversation.getLastMessage();
			return lastMessage.getMsgType() == 44444 ||
					lastMessage.getMsgType() == 44445;
		}
		return false;
	}

	public static boolean isSentByMe(Message message) {
		return message != null && message.getSender() == UserSession.getUserId();
	}

	public static long parseConversationId(String conversationId) {
		return ConversationIdUtils.getOtherUid(conversationId);
	}

	public static boolean isConversationVisible() {
		return ConversationFragment.isShown();
	}

	public static boolean hasLocalConversation(String conversationId) {
		return com.bytedance.im.core.model.ConversationManager.getInstance().hasConversation(conversationId);
	}

	public static String toConversationId(long targetId) {
		return ConversationIdUtils.getSingleConversationId(targetId);
	}

	/**
	 * Reads the second of exactly four colon-separated parts: "a:7:b:c" gives 7, while "a:7" or an
	 * empty or null string gives 0.
	 */
	public static int parseIntField(String indexField) {
		if (TextUtils.isEmpty(indexField)) return 0;
		String[] spiltFields = indexField.split(":");
		if (spiltFields.length != 4) {
			return 0
					;
		}
		return CommonUtil.parseIntSafe(spiltFields[1]);
	}

	/**
	 * Returns the given url unchanged when it is empty, the message is null, the expiry could not
	 * be read or lies in the future, or the refresh fails or yields null. Only a lapsed link
	 * reaches refreshMediaUrl.
	 */
	public static void getValidMediaUrl(Message message, String originUrl, ResultCallback<String> callback) {
		if (TextUtils.isEmpty(originUrl) || message == null) {
			callback.onCall(originUrl);
			return;
		}
		// -1 means no expiry is known. It survives only if parsing throws, since otherwise
		// parseLongSafe's result replaces it.
		long expireTimeStampSec = -1;
		try {
			Uri uri = Uri.parse(originUrl);
			String expireTimeStampSecStr = uri.getQueryParameter(HamletEnvironment.currentEnv.getExpiresHeaderName());
			expireTimeStampSec = CommonUtil.parseLongSafe(expireTimeStampSecStr);
		} catch (Throwable e) {
			HamletLogUtil.eWithThrowable(tag, "getMediaValidUrl", e);
		}

		// the expiry time in the url is given in seconds
		if (expireTimeStampSec == -1 || expireTimeStampSec * 1000 > System.currentTimeMillis()) {
			callback.onCall(originUrl);
			return;
		}
		HamletLogUtil.d(tag, "getMediaValidUrl, find url expired, refresh");
		refreshMediaUrl(message, new Callback<MediaUrlResult>() {
			@Override
			public void onError(IMError error) {
				callback.onCall(originUrl);
			}

			@Override
			public void onSuccess(MediaUrlResult mediaUrlResult) {
				if (mediaUrlResult == null) {
					callback.onCall(originUrl);
					return;
				}
				// A video's own url is not its cover's: the only video caller asks for the cover.
				callback.onCall(mediaUrlResult.getMediaType() == MediaType.VIDEO ? mediaUrlResult.getCoverUrl() : mediaUrlResult.getUrl());
			}
		});
	}

	/**
	 * Asks the SDK helper, at attachment index 0, for fresh links for the message's first
	 * attachment. A null result becomes onError(null), so onSuccess never receives null. A null
	 * callback discards the result.
	 */
	public static void refreshMediaUrl(Message message, Callback<MediaUrlResult> callback) {
		CnStorageHelper.getInstance().uploadFirstAttachment(0, message, new Callback<MediaUrlResult>() {
			@Override
			public void onError(IMError error) {
				if (callback != null) {
					callback.onError(error);
				}
			}

			@Override
			public void onSuccess(MediaUrlResult mediaUrlResult) {
				if (mediaUrlResult == null) {
					onError(null);
					return;
				}
				if (callback != null) {
					callback.onSuccess(mediaUrlResult);
				}
			}
		});
	}

	/**
	 * Muted or invalid conversations count 0, so they never add to a badge even when they have
	 * unread messages.
	 */
	public static long getValidUnreadCount(Conversation conversation) {
		if (!isValidConversation(conversation)) return 0;
		if (conversation.isMute()) return 0;
		return conversation.getUnreadCount();
	}

	/**
	 * The id null check must come before parseConversationId. The block check looks up the other
	 * user's open id in UserInfoManager; if no mapping is cached, that lookup passes null to
	 * isBlocked.
	 */
	public static boolean isValidConversation(Conversation conversation) {
		if (conversation == null) return false;
		if (conversation.getConversationId() == null) return false;
		if (conversation.getLastMessage() == null) return false;
		if (isSpecialLastMessage(conversation)) return false;
		long otherUserId = parseConversationId(conversation.getConversationId());
		return !UserSession.isBlocked(UserInfoManager.getInstance().getOpenIdByUserId(otherUserId));
	}

	/**
	 * Chooses the preview text by message type; the arrow cases do not fall through. A null
	 * message, or content that fails to decode, gives an empty string, and unlisted types give a
	 * generic unsupported text.
	 */
	public static String getMessageSummary(Message message) {
		if (message == null) return "";
		String summaryText = "";
		switch (message.getMsgType()) {
			case 22001 -> {
				summaryText = getRoomInviteText(message);
			}
			case 10001, 10002, 10004, 21004, 21002, 21003 -> {
				TextContent textContent = JsonUtil.decodeJson(message.getContent(), TextContent.class);
				if (textContent != null) {
					summaryText = textContent.text;
				}
			}
			case 21000 -> {
				SystemContent systemContent = JsonUtil.decodeJson(message.getContent(), SystemContent.class);
				if (systemContent != null) {
					summaryText = StarlingUtil.getAppStringByName(systemContent.starling_key);
				}
			}
			default -> {
				summaryText = StarlingUtil.getAppString(R.string.group_content_message_not_support);
			}
		}
		return summaryText;
	}


	@NonNull
	private static String getRoomInviteText(Message message) {
		IMRoomContent messageContent = JsonUtil.decodeJson(message.getContent(), IMRoomContent.class);
		if (messageContent == null) return "";
		String status = message.getExtValue("a:hamlet-room-invite:status");
		if (isSentByMe(message)) {
			if (messageContent.isHost() && TextUtils.equals(status, "invited")) {
				return "[" + StarlingUtil.getAppString(R.string.conversation_list_hamlet_room_invite_summary) + "]";
			}
			if (!messageContent.isHost() && (TextUtils.equals(status, "applied") || TextUtils.equals(status, "refused"))) {
				return "[" + StarlingUtil.getAppString(R.string.conversation_list_hamlet_room_accept_summary) + "]";
			}
			if (!messageContent.isHost() && TextUtils.equals(status, "invited")) {
				return "[" + StarlingUtil.getAppString(R.string.conversation_list_hamlet_room_invite_summary) + "]";
			}
		} else {
			if (messageContent.isHost() && (TextUtils.equals(status, "applied") || TextUtils.equals(status, "refused"))) {
				return "[" + StarlingUtil.getAppString(R.string.conversation_list_hamlet_room_accept_summary) + "]";
			}
			if (!messageContent.isHost() && TextUtils.equals(status, "invited")) {
				return "[" + StarlingUtil.getAppString(R.string.conversation_list_hamlet_room_invite_summary) + "]";
			}
			if (messageContent.isHost() && TextUtils.equals(status, "invited")) {
				return "[" + StarlingUtil.getAppString(R.string.conversation_list_hamlet_room_invite_summary) + "]";
			}
		}
		return "";
	}

	/**
	 * A count of 99 shows "99" and a count of 100 shows "99+".
	 */
	public static String formatBadgeCount(long unreadCount) {
		return unreadCount <= 99 ? String.valueOf(unreadCount) : "99+";
	}

	/**
	 * Two times fall on the same day when their formatted date strings are equal. Today's messages
	 * show a time, older ones a date, and 0 gives an empty string.
	 */
	public static String formatMessageTime(long timeStamp) {
		if (timeStamp == 0) return "";
		String timeDate = TimeUtil.formatDotDate(timeStamp);
		String nowDate = TimeUtil.formatDotDate(System.currentTimeMillis());
		if (TextUtils.equals(nowDate, timeDate)) {
			return TimeUtil.formatTime(timeStamp);
		}
		return timeDate;
	}

	/**
	 * Returns null outside the two matched environments, so callers must check the result before
	 * adding a header.
	 */
	public static Pair<String, String> getEnvHeader() {
		String envHeaderName = "Hamlet-Env";
		String envHeaderValueX = "sandbox";
		if (HamletEnvironment.currentEnv == HamletEnvironment.Env.SANDBOX) {
			return new Pair<>(envHeaderName, envHeaderValueX);
		}
		if (HamletEnvironment.currentEnv == HamletEnvironment.Env.REVIEW) {
			return new Pair<>(envHeaderName, "review");
		}
		return null;
	}

	/**
	 * Keeps at most 50 files. It sorts them oldest first by modification time and deletes the
	 * surplus at the front, so 53 files lose their 3 oldest. Delete results are not checked, and
	 * any throwable is logged rather than thrown.
	 */
	public static void trimMediaCache() {
		File[] mediaFiles = getMediaCacheDir().listFiles();
		if (mediaFiles != null && mediaFiles.length > 50) {
			HamletLogUtil.d(tag, "trimMediaCacheFile, count:" + mediaFiles.length + ", need trim");
			try {
				List<File> fileList = new ArrayList<>(Arrays.asList(mediaFiles));
				fileList.sort(new Comparator<File>() {
					@Override
					public int compare(File o1, File o2) {
						if (o1 == o2) return 0;
						if (o1 == null) return 1;
						if (o2 == null) return -1;
						return Long.compare(o1.lastModified(), o2.lastModified());
					}
				});
				for (int i = 0; i < fileList.size() - 50; i++) {
					File file = fileList.get(i);
					if (file == null || !file.exists()) continue;
					file.delete();
				}
			} catch (Throwable e) {
				HamletLogUtil.eWithThrowable(tag, "trimMediaCacheFile", e);
			}
		}
	}
}
