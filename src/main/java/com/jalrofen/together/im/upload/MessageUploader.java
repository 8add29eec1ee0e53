/*
 * Drives the upload of one message's attachments through CnStorageHelper and mirrors each upload
 * event onto the message. The constructor registers the uploader as a MediaCallback listener, and
 * startUpload then asks the helper to upload the message. Each event finds the affected attachment
 * by index, updates its progress, status and fields, and forwards to the optional
 * MessageUploadCallback. The two cursor events also copy the attachment's local file into the
 * media cache before persisting the message. A final onMessageFailed sends the message through
 * MessageSender. The listener is removed on final cursor events and on a final onMessageFailed,
 * not on the other events.
 */
package com.jalrofen.together.im.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.Attachment;
import com.bytedance.im.core.model.MessageModel;
import com.bytedance.im.sugar.multimedia.CnStorageHelper;
import com.bytedance.im.sugar.multimedia.MediaCallback;
import com.bytedance.im.sugar.multimedia.MediaCursor;
import com.bytedance.im.sugar.multimedia.MediaMessage;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.im.msgop.MessageSender;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.VoidCallback;

import java.io.File;
import java.util.List;

/**
 * 消息上传
 */
public class MessageUploader implements MediaCallback {

    private static final String TAG = CommonUtil.addAppPrefix("MsgUploadHelper");

    /**
     * The message whose attachments and status every event changes in place; null makes
     * startUpload abort and getAttachment return null.
     */
    private Message message;
    /**
     * Stays null until setCallback runs, and each event checks it before forwarding.
     */
    private MessageUploadCallback callback;

    /**
     * This object is passed to CnStorageHelper's addListener before setCallback can run. Any event that arrives
     * earlier finds callback null and only updates the attachment.
     */
    public MessageUploader(Message message) {
        this.message = message;
        CnStorageHelper.getInstance().addListener(this);
    }

    /**
     * 将附件的本地文件复制到内缓存目录（已在内缓存中则跳过），完成后回调
     */
    private void copyToInnerCache(Attachment attachment, @NonNull VoidCallback callback) {
        // With no attachment or no local path there is nothing to copy, so the callback runs
        // synchronously on the caller's thread.
        if (attachment == null || TextUtils.isEmpty(attachment.getLocalPath())) {
            callback.onDone();
            return;
        }
        String originLocalPath = attachment.getLocalPath();
        File cacheDir = IMUtils.getMediaCacheDir();
        String cacheDirPath = cacheDir.getAbsolutePath();
        // This is a prefix test on absolute paths: with cache dir /x/media, a local path
        // /x/media/p.jpg counts as already cached and also completes synchronously.
        if (originLocalPath.startsWith(cacheDirPath)) {
            HamletLogUtil.d(TAG, "copyFileToInnerCache, originLocalPath is already in inner cache");
            callback.onDone();
            return;
        }

        // The copy runs through ThreadUtil.execute, and the callback fires later on the main
        // thread via CopyFileTask's CopyCallbackRunner. Callers must not assume it has run when
        // this method returns.
        ThreadUtil.execute(new CopyFileTask(this, originLocalPath, cacheDir, attachment, callback));
    }

    /**
     * Returns null when the message or its attachment list is null, or when index is outside
     * 0..size-1; with 3 attachments, index 3 or -1 gives null.
     */
    private Attachment getAttachment(int index) {
        if (message == null || message.getAttachments() == null) {
            return null;
        }
        List<Attachment> list = message.getAttachments();
        if (index < 0 || index > list.size() - 1) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Sets the indexed attachment to progress 0 and status 4 and the message to status 3, then
     * reports onGetUrlFail to the callback.
     */
    @Override
    public void onCursorLoaded(MediaCursor mediaCursor, final boolean isFinal) {
        if (mediaCursor != null) {
            Attachment attachment = getAttachment(mediaCursor.getIndex());
            if (attachment != null) {
                HamletLogUtil.e(TAG, "onGetUrlFail");
                attachment.setUploadProgress(0);
                attachment.setStatus(4);
                if (message != null) {
                    message.setMsgStatus(3);
                }
                // The message is persisted inside the copy callback, after any cache copy has
                // rewritten the attachment's local path, so the stored record holds the cached
                // path. Only the final event persists.
                copyToInnerCache(attachment, new VoidCallback() {

                    @Override
                    public void onDone() {
                        if (isFinal) {
                            MessageModel.updateMessage(message);
                        }
                    }
                });
                // Unregistered as soon as a final event arrives, even though the copy and persist
                // may still be pending; those complete through the VoidCallback, not the listener.
                if (isFinal) {
                    CnStorageHelper.getInstance().removeListener(this);
                }
            } else {
                HamletLogUtil.e(TAG, "onGetUrlFail, no attachment");
            }
        }
        // Forwarded even when the cursor or attachment was missing, so the callback sees every
        // event.
        if (callback != null) {
            callback.onGetUrlFail(message, isFinal);
        }
    }

    /**
     * Same flow as onCursorLoaded, but sets attachment status 2 and reports onUploadFail.
     */
    @Override
    public void onCursorFailed(MediaCursor mediaCursor, final boolean isFinal) {
        if (mediaCursor != null) {
            Attachment attachment = getAttachment(mediaCursor.getIndex());
            if (attachment != null) {
                HamletLogUtil.e(TAG, "onUploadFail");
                attachment.setUploadProgress(0);
                attachment.setStatus(2);
                if (message != null) {
                    message.setMsgStatus(3);
                }
                copyToInnerCache(attachment, new VoidCallback() {
                    @Override
                    public void onDone() {
                        if (isFinal) {
                            MessageModel.updateMessage(message);
                        }
                    }
                });
                if (isFinal) {
                    CnStorageHelper.getInstance().removeListener(this);
                }
            } else {
                HamletLogUtil.e(TAG, "onUploadFail, no attachment");
            }
        }
        if (callback != null) {
            callback.onUploadFail(message, isFinal);
        }
    }

    /**
     * Sets the attachment to progress 100 and status 1 and copies its uri, vid and cover uri from
     * the media message, then reports onUploadSuccess.
     */
    @Override
    public void onMessageSent(MediaMessage mediaMessage, final boolean isFinal) {
        if (mediaMessage != null) {
            // For all three MediaMessage events, the attachment index is read from getDuration().
            Attachment attachment = getAttachment(mediaMessage.getDuration());
            if (attachment != null) {
                HamletLogUtil.d(TAG, "onUploadSuccess");
                attachment.setUploadProgress(100);
                attachment.setStatus(1);
                attachment.setUri(mediaMessage.getUri());
                // 视频 ID
                attachment.setVid(mediaMessage.getVid());
                // 视频封面 URI
                attachment.setCoverUri(mediaMessage.getVideoCoverUri());
                // Persists on the final event but, unlike the other final paths, leaves the
                // listener registered.
                if (isFinal) {
                    MessageModel.updateMessage(message);
                }
            } else {
                HamletLogUtil.e(TAG, "onUploadSuccess, no attachment");
            }
        }
        if (callback != null) {
            callback.onUploadSuccess(message, isFinal);
        }
    }

    /**
     * Sets status 3, stores the remote url and merges the media message's ext into the attachment,
     * then reports onGetUrlSuccess.
     */
    @Override
    public void onMessageFailed(MediaMessage mediaMessage, final boolean isFinal) {
        if (mediaMessage != null) {
            Attachment attachment = getAttachment(mediaMessage.getDuration());
            if (attachment != null) {
                HamletLogUtil.d(TAG, "onGetUrlSuccess, remoteUrl:" + mediaMessage.getUrl());
                attachment.setStatus(3);

                // 视频或图片在上传服务上的下载地址
                attachment.setRemoteUrl(mediaMessage.getUrl());

                attachment.updateExt(mediaMessage.getExt());
                // Only a final event hands the message to MessageSender.sendMessageRaw and removes
                // the listener.
                if (isFinal) {
                    MessageSender.sendMessageRaw(message);
                    CnStorageHelper.getInstance().removeListener(this);
                }
            } else {
                HamletLogUtil.e(TAG, "onGetUrlSuccess, no attachment");
            }
        }
        if (callback != null) {
            callback.onGetUrlSuccess(message, isFinal);
        }
    }

    @Override
    public void onMessageCanceled(MediaMessage mediaMessage) {
        if (mediaMessage != null) {
            Attachment attachment = getAttachment(mediaMessage.getDuration());
            if (attachment != null) {
                HamletLogUtil.d(TAG, "onUploadProgress, progress:" + mediaMessage.getProgress());
                attachment.setUploadProgress(mediaMessage.getProgress());
                attachment.setStatus(0);
            } else {
                HamletLogUtil.e(TAG, "onUploadProgress, no attachment");
            }
        }
        if (callback != null) {
            callback.onUploadProgress(message);
        }
    }

    /**
     * Returns this so the call can be chained after the constructor; events that arrived before
     * this call were not forwarded.
     */
    public MessageUploader setCallback(MessageUploadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void startUpload() {
        if (message == null) {
            HamletLogUtil.e(TAG, "startUpload abort, message null");
            return;
        }
        HamletLogUtil.d(TAG, "startUpload");
        // The upload's events reach this object only through the listener registered in the
        // constructor.
        CnStorageHelper.getInstance().uploadAttachments(0, message);
    }

}
