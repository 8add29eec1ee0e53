/*
 * Uploads the media attachments of an IM message and reports each attachment's outcome to
 * registered MediaCallback listeners on the main thread. uploadAttachments checks the message, and
 * then each attachment is checked and given an upload token. The token is fetched through
 * requestUploadToken when the cached uploadTokenInfo is incomplete. The attachment then goes to a
 * TTImageUploader or TTVideoUploader started on TaskExecutor. Every started upload is tracked in
 * uploadTasks, and the uploader listeners drive updateProgress, markUploaded and failTask, then a
 * server call through uploadAttachmentRemote that ends in completeTask or abortTask. Results are
 * posted as android.os.Message codes 1 to 5 to UploadHandler, which fans them out to the listeners
 * list, while uploadFirstAttachment is a separate path that fetches media URLs for the first
 * attachment and saves them with the message.
 */
package com.bytedance.im.sugar.multimedia;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.im.core.base.db.IMMsgDao;
import com.bytedance.im.core.base.task.ITaskCallback;
import com.bytedance.im.core.base.task.ITaskRunnable;
import com.bytedance.im.core.base.task.TaskExecutor;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.internal.utils.GsonUtil;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.MessageUtils;
import com.bytedance.im.core.model.Attachment;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.proto.MediaType;
import com.bytedance.im.sugar.multimedia.request.GetMediaUrlsHandler;
import com.bytedance.im.sugar.multimedia.request.GetUploadTokenHandler;
import com.ss.ttuploader.TTImageInfo;
import com.ss.ttuploader.TTImageUploader;
import com.ss.ttuploader.TTImageUploaderListener;
import com.ss.ttuploader.TTVideoInfo;
import com.ss.ttuploader.TTVideoUploader;
import com.ss.ttuploader.TTVideoUploaderListener;
import com.ss.ttuploader.UploadEventManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CnStorageHelper {
    /**
     * One settings object per helper, reused for every TTVideoUploader built in
     * createVideoUploader.
     */
    private ActivityCounter videoConfig = new ActivityCounter();
    /**
     * Settings applied to each TTImageUploader built for images in createImageUploader.
     */
    private AlternateMediaOptions imageConfig = new AlternateMediaOptions();
    /**
     * Settings for audio uploads; createAudioUploader sends audio through a TTImageUploader, not a
     * separate audio uploader class.
     */
    private DefaultMediaOptions audioConfig = new DefaultMediaOptions();

    /**
     * Live uploads, keyed by the uploader's hashCode. runTask adds an entry before the upload can
     * run, and failTask, abortTask or completeTask remove it, while updateProgress and
     * markUploaded only read it. Every access is inside synchronized (uploadTasks) because
     * uploader callbacks and TaskExecutor threads reach it from different threads.
     */
    private Map<Integer, MediaMessage> uploadTasks = new LinkedHashMap<>();
    /**
     * A copy-on-write list lets UploadHandler iterate on the main thread while addListener and
     * removeListener change it from any thread; each loop sees a snapshot taken when it starts.
     */
    private List<MediaCallback> listeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so every listener callback runs on the main thread, whichever
     * thread posted the message.
     */
    private Handler handler = new UploadHandler(Looper.getMainLooper(), listeners);

    /**
     * Turns the what codes posted by this helper into listener calls. A message whose obj is null
     * is dropped with no call.
     */
    private static class UploadHandler extends Handler {
        private List<MediaCallback> listeners;

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Posted by updateProgress after setting the progress; delivered through
                // dispatchStart to onMessageCanceled.
                case 1:
                    MediaMessage head = (MediaMessage) msg.obj;
                    if (head != null) {
                        dispatchStart(head);
                    }
                    break;
                // Posted by markUploaded once the file is on storage, before the server URL step;
                // delivered to onMessageSent.
                case 2:
                    head = (MediaMessage) msg.obj;
                    if (head != null) {
                        dispatchDone(head);
                    }
                    break;
                // Posted by postFailMessage, which carries a MediaCursor rather than a
                // MediaMessage, so the cast differs from cases 1, 2 and 4.
                case 3:
                    MediaCursor failure = (MediaCursor) msg.obj;
                    if (failure != null) {
                        dispatchFailure(failure);
                    }
                    break;
                // Posted by completeTask after the server media URLs are applied; delivered
                // through dispatchProgress to onMessageFailed.
                case 4:
                    head = (MediaMessage) msg.obj;
                    if (head != null) {
                        dispatchProgress(head);
                    }
                    break;
                // Posted by postErrorMessage for token request errors and for server URL errors
                // that reach abortTask; delivered to onCursorLoaded.
                case 5:
                    MediaCursor error = (MediaCursor) msg.obj;
                    if (error != null) {
                        dispatchError(error);
                    }
                    break;
                // Unknown codes are ignored.
                default:
                    break;
            }
        }

        /**
         * Stores the list reference itself, so listeners added to the helper later also receive
         * messages.
         */
        public UploadHandler(Looper looper, List<MediaCallback> listeners) {
            super(looper);

            this.listeners = listeners;
        }

        /**
         * The boolean compares getDuration() + 1 with getSize(). failTask and abortTask forward
         * these two getters in the index and count slots of postFailMessage. With values 2 and 3
         * the test 2 + 1 >= 3 is true, and with 0 and 3 it is false.
         */
        private void dispatchDone(MediaMessage head) {
            if (listeners == null) return;
            for (MediaCallback callback : listeners) {
                if (callback != null)
                    callback.onMessageSent(head, head.getDuration() + 1 >= head.getSize());
            }
        }

        /**
         * Runs for code 1 and passes only the MediaMessage, whose progress updateProgress set just
         * before posting.
         */
        private void dispatchStart(MediaMessage head) {
            if (listeners == null) return;
            for (MediaCallback callback : listeners) {
                if (callback != null)
                    callback.onMessageCanceled(head);
            }
        }

        /**
         * Runs for code 4, after completeTask has applied the media URLs to head, and uses the
         * same getDuration() + 1 >= getSize() test as dispatchDone.
         */
        private void dispatchProgress(MediaMessage head) {
            if (listeners == null) return;
            for (MediaCallback callback : listeners) {
                if (callback != null)
                    callback.onMessageFailed(head, head.getDuration() + 1 >= head.getSize());
            }
        }

        /**
         * Runs for code 3. The cursor carries the index and count given to postFailMessage, and
         * both are -1 when the whole message was rejected before any attachment was examined. The
         * second argument is whatever isLastIndex reports for that cursor.
         */
        private void dispatchFailure(MediaCursor failure) {
            if (listeners == null) return;
            for (MediaCallback callback : listeners) {
                if (callback != null)
                    callback.onCursorFailed(failure, failure.isLastIndex());
            }
        }

        /**
         * Runs for code 5 with the cursor built in postErrorMessage; the fan-out is the same as
         * dispatchFailure but goes to onCursorLoaded.
         */
        private void dispatchError(MediaCursor error) {
            if (listeners == null) return;
            for (MediaCallback callback : listeners) {
                if (callback != null)
                    callback.onCursorLoaded(error, error.isLastIndex());
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, which happens on the
     * first getInstance call, and class initialization runs only once.
     */
    private static final class SingletonHolder {
        private static final CnStorageHelper INSTANCE = new CnStorageHelper();
    }

    private CnStorageHelper() {
    }

    /**
     * Every caller shares this one helper, and with it the uploadTasks map, the cached token and
     * the listener list.
     */
    public static CnStorageHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Null is ignored. Adding the same callback twice leaves two entries, so it is then called
     * twice for each event.
     */
    public void addListener(MediaCallback callback) {
        if (callback == null) return;
        listeners.add(callback);
    }

    /**
     * Removes one occurrence per call; a callback added twice needs two calls to stop all
     * deliveries.
     */
    public void removeListener(MediaCallback callback) {
        if (callback == null) return;
        listeners.remove(callback);
    }

    /**
     * Entry point for sending a message's files. If the whole message is rejected, code 3 is
     * posted with index -1 and count -1, and the uuid is -1 when the message or its uuid is
     * missing. Otherwise each attachment starts in list order with its position and the list size.
     * For three attachments that gives index 0, 1 and 2 with count 3, and each one is checked and
     * uploaded on its own, so one bad attachment does not stop the others.
     */
    public void uploadAttachments(int category, Message msg) {
        if (msg == null) {
            IMLog.e("uploadAttachments msg is null");
            postFailMessage("-1", MediaType.OTHER, -1, "uploadAttachments msg is null", -1);
            return;
        }

        String uuid = msg.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            IMLog.e("uploadAttachments msg uuid is null or empty");
            postFailMessage("-1", MediaType.OTHER, -1, "uploadAttachments msg uuid is null or empty", -1);
            return;
        }

        List<Attachment> attachments = msg.getAttachments();
        if (attachments == null || attachments.isEmpty()) {
            IMLog.e("uploadAttachments attachmentList is null or empty");
            postFailMessage(msg.getUuid(), MediaType.OTHER, -1, "uploadAttachments attachmentList is null or empty", -1);
            return;
        }

        int cnt = attachments.size();
        for (int i = 0; i < cnt; i++) {
            uploadAttachment(category, uuid, i, attachments.get(i), cnt);
        }
    }

    /**
     * Cached upload credentials shared by every upload. They are written by the token callback in
     * uploadAttachment and by the image, video and audio token callbacks after error 10401.
     * uploadAttachment reads them to decide whether a new request is needed.
     */
    UploadToken uploadTokenInfo;

    /**
     * Checks one attachment and makes sure a usable token exists before calling
     * doRealUploadAttachment. A token counts as usable only with at least one host, a token string
     * and an access key. Failed checks post code 3 with this attachment's index and count.
     */
    private void uploadAttachment(int category, String uuid, int index, Attachment attachment, int count) {
        if (TextUtils.isEmpty(uuid)) {
            IMLog.e("uploadAttachment uuid is null or empty");
            postFailMessage("-1", MediaType.OTHER, index, "uploadAttachment uuid is null or empty", count);
            return;
        }

        if (attachment == null) {
            IMLog.e("uploadAttachment attachment is null");
            postFailMessage(uuid, MediaType.OTHER, index, "uploadAttachment attachment is null", count);
            return;
        }

        Map<String, String> ext = attachment.getExt();
        if (ext == null || ext.isEmpty()) {
            IMLog.e("uploadAttachment attachment ext is null or empty");
            postFailMessage(uuid, MediaType.OTHER, index, "uploadAttachment attachment ext is null or empty", count);
            return;
        }

        String localPath = attachment.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            IMLog.e("uploadAttachment path is null or empty");
            postFailMessage(uuid, MediaType.OTHER, index, "uploadAttachment path is null or empty", count);
            return;
        }

        // The type is read from the ext map under s:file_ext_key_type, and the file type is
        // refused here, before any token is requested.
        String type = ext.get("s:file_ext_key_type");
        if (TextUtils.isEmpty(type)) {
            IMLog.e("uploadAttachment fileType is null or empty ");
            postFailMessage(uuid, MediaType.OTHER, index, "uploadAttachment fileType is null or empty", count);
            return;
        }

        if ("file_ext_value_type_file".equalsIgnoreCase(type)) {
            IMLog.e("uploadAttachment fileType file_ext_value_type_file is not support yet");
            postFailMessage(uuid, MediaType.OTHER, index, "uploadAttachment fileType file_ext_value_type_file is not support yet", count);
            return;
        }

        // When the cache is incomplete, a token is requested and this attachment continues in the
        // callback. The field is set only in onSuccess, so each attachment that gets here before
        // the first reply sends its own request.
        if (uploadTokenInfo == null || uploadTokenInfo.getHosts() == null || uploadTokenInfo.getHosts().isEmpty()
                || TextUtils.isEmpty(uploadTokenInfo.getToken()) || TextUtils.isEmpty(uploadTokenInfo.getAccessKey())) {
            IMLog.e("uploadAttachment uploadTokenInfo need request");
            requestUploadToken(category, new Callback<UploadToken>() {
                @Override
                public void onSuccess(UploadToken data) {
                    // Cached for later attachments, then used for this one.
                    uploadTokenInfo = data;
                    IMLog.d("uploadAttachment getUploadToken success");

                    doRealUploadAttachment(category, uuid, index, attachment, count, uploadTokenInfo);
                }

                @Override
                public void onError(IMError error) {
                    String log = String.format("uploadFiles getUploadToken error=%s", GsonUtil.GSON.toJson(error));
                    IMLog.e(log);
                    // A failed token request posts code 5 with type OTHER, not code 3.
                    postErrorMessage(uuid, MediaType.OTHER, index, log, count);
                }
            });
            return;
        }

        // With a complete cached token the upload goes ahead at once; the transfer itself still
        // starts on TaskExecutor through runTask.
        doRealUploadAttachment(category, uuid, index, attachment, count, uploadTokenInfo);
    }

    /**
     * Repeats the checks of uploadAttachment because it also runs later from the token callback,
     * with the token that callback received. It then picks the uploader by type: images and audio
     * use TTImageUploader, and video uses TTVideoUploader. Any other type string reaches the end
     * with no uploader created and no message posted.
     */
    private void doRealUploadAttachment(int category, String uuid, int index, Attachment attachment, int count, UploadToken uploadToken) {
        if (TextUtils.isEmpty(uuid)) {
            IMLog.e("doRealUploadAttachment uuid is null or empty");
            postFailMessage("-1", MediaType.OTHER, index, "doRealUploadAttachment uuid is null or empty position=" + index, count);
            return;
        }

        if (attachment == null) {
            IMLog.e("doRealUploadAttachment attachment is null position=" + index);
            postFailMessage("-1", MediaType.OTHER, index, "doRealUploadAttachment attachment is null position=" + index, count);
            return;
        }

        Map<String, String> ext = attachment.getExt();
        if (ext == null || ext.isEmpty()) {
            IMLog.e("doRealUploadAttachment attachment ext is null or empty position=" + index);
            postFailMessage(uuid, MediaType.OTHER, index, "doRealUploadAttachment attachment ext is null or empty position=" + index, count);
            return;
        }

        String localPath = attachment.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            IMLog.e("doRealUploadAttachment localPath is null or empty position=" + index);
            postFailMessage(uuid, MediaType.OTHER, index, "doRealUploadAttachment localPath is null or empty position=" + index, count);
            return;
        }

        String type = ext.get("s:file_ext_key_type");
        if (TextUtils.isEmpty(type)) {
            IMLog.e("doRealUploadAttachment fileType is null or empty position=" + index);
            postFailMessage(uuid, MediaType.OTHER, index, "doRealUploadAttachment fileType is null or empty position=" + index, count);
            return;
        }

        if ("file_ext_value_type_file".equalsIgnoreCase(type)) {
            IMLog.e("doRealUploadAttachment fileType file_ext_value_type_file is not support yet position=" + index);
            postFailMessage(uuid, MediaType.OTHER, index, "doRealUploadAttachment fileType file_ext_value_type_file is not support yet position=" + index, count);
            return;
        }

        // A bad token here is reported with the media type taken from the type string through
        // getMediaType.
        if (uploadToken == null || uploadToken.getHosts() == null || uploadToken.getHosts().isEmpty()
                || TextUtils.isEmpty(uploadToken.getToken()) || TextUtils.isEmpty(uploadToken.getAccessKey())) {
            IMLog.e("doRealUploadAttachment uploadTokenInfo invalid position=" + index);
            postFailMessage(uuid, getMediaType(type), index, "doRealUploadAttachment uploadTokenInfo invalid position=" + index, count);
            return;
        }

        if ("file_ext_value_type_image".equalsIgnoreCase(type)) {
            // A null uploader means construction or setup threw, and the failure is posted as code
            // 3 with type IMG.
            final TTImageUploader uploader = createImageUploader(category, index, attachment, count);
            if (uploader == null) {
                IMLog.e("doRealUploadAttachment upload image failed to instance TTImageUploader position=" + index);
                postFailMessage(uuid, MediaType.IMG, index, "doRealUploadAttachment upload image failed to instance TTImageUploader position=" + index, count);
                return;
            }

            // The uploader's hashCode is the first MediaMessage argument, and every listener
            // callback later looks the entry up by uploader.hashCode(), so head must be built from
            // this same uploader.
            MediaMessage head = new MediaMessage(uploader.hashCode(), MediaType.IMG, uuid, index, count);

            // runTask registers head before the runnable can execute, so the failTask call inside
            // it and any early listener callback find the entry.
            runTask(new Runnable() {
                @Override
                public void run() {
                    IMLog.d("doRealUploadAttachment upload image localPath=" + localPath + " position=" + index);

                    // The token is checked again on the worker thread. Failure goes through
                    // failTask, so the entry is removed as code 3 is posted.
                    if (TextUtils.isEmpty(uploadToken.getToken())
                            || TextUtils.isEmpty(uploadToken.getAccessKey())) {
                        IMLog.d("doRealUploadAttachment upload image uploadTokenInfo invalid position=" + index);
                        failTask(uploader.hashCode(), "doRealUploadAttachment upload image uploadTokenInfo invalid position=" + index);
                    } else {
                        // Only the first host in the token's list is used.
                        uploader.setImageUploadDomain(uploadToken.getHosts().get(0));
                        // The count argument 1 matches the single path in the array.
                        uploader.setFilePath(1, new String[]{localPath});
                        uploader.setAuthorization(uploadToken.getToken());
                        uploader.setUserKey(uploadToken.getAccessKey());

                        // Progress, completion and failure arrive later through
                        // ImageUploadListener.onNotify.
                        uploader.start();
                    }
                }
            }, head);

            return;
        }

        if ("file_ext_value_type_video".equalsIgnoreCase(type)) {
            final TTVideoUploader uploader = createVideoUploader(category, index, attachment, count);
            if (uploader == null) {
                IMLog.e("doRealUploadAttachment upload video failed to instance TTVideoUploader position=" + index);
                postFailMessage(uuid, MediaType.VIDEO, index, "doRealUploadAttachment upload video failed to instance TTVideoUploader position=" + index, count);
                return;
            }

            // Keyed the same way as the image branch, with type VIDEO.
            MediaMessage head = new MediaMessage(uploader.hashCode(), MediaType.VIDEO, uuid, index, count);

            runTask(new Runnable() {
                @Override
                public void run() {
                    IMLog.d("doRealUploadAttachment upload video localPath=" + localPath + " position=" + index);

                    if (TextUtils.isEmpty(uploadToken.getToken())
                            || TextUtils.isEmpty(uploadToken.getAccessKey())) {
                        IMLog.d("doRealUploadAttachment upload video uploadTokenInfo invalid position=" + index);
                        failTask(uploader.hashCode(), "doRealUploadAttachment upload video uploadTokenInfo invalid position=" + index);
                    } else {
                        uploader.setVideoUploadDomain(uploadToken.getHosts().get(0));
                        // Video takes its one path through setPathName instead of a path array.
                        uploader.setPathName(localPath);

                        uploader.setAuthorization(uploadToken.getToken());
                        uploader.setUserKey(uploadToken.getAccessKey());

                        // Later events arrive through VideoUploadListener.onNotify, which uses
                        // different what codes from the image listener.
                        uploader.start();
                    }
                }
            }, head);

            return;
        }

        if ("file_ext_value_type_audio".equalsIgnoreCase(type)) {
            // Audio is sent with a TTImageUploader configured from audioConfig.
            final TTImageUploader uploader = createAudioUploader(category, index, attachment, count);
            if (uploader == null) {
                IMLog.e("doRealUploadAttachment upload audio failed to instance TTImageUploader position=" + index);
                postFailMessage(uuid, MediaType.AUDIO, index, "doRealUploadAttachment upload audio failed to instance TTImageUploader position=" + index, count);
                return;
            }

            // Keyed the same way as the other branches, with type AUDIO.
            MediaMessage head = new MediaMessage(uploader.hashCode(), MediaType.AUDIO, uuid, index, count);

            runTask(new Runnable() {
                @Override
                public void run() {
                    IMLog.d("doRealUploadAttachment upload audio localPath=" + localPath + " position=" + index);

                    if (TextUtils.isEmpty(uploadToken.getToken())
                            || TextUtils.isEmpty(uploadToken.getAccessKey())) {
                        IMLog.d("doRealUploadAttachment upload audio uploadTokenInfo invalid position=" + index);
                        failTask(uploader.hashCode(), "doRealUploadAttachment upload audio uploadTokenInfo invalid position=" + index);
                    } else {
                        uploader.setImageUploadDomain(uploadToken.getHosts().get(0));
                        uploader.setFilePath(1, new String[]{localPath});
                        uploader.setAuthorization(uploadToken.getToken());
                        uploader.setUserKey(uploadToken.getAccessKey());

                        // Events come back through AudioUploadListener.
                        uploader.start();
                    }
                }
            }, head);

            return;
        }
    }

    /**
     * Case-insensitive mapping from the type string to MediaType. Anything unmatched, null
     * included, gives OTHER, and a mixed-case value such as File_Ext_Value_Type_Video still gives
     * VIDEO.
     */
    private MediaType getMediaType(String fileExt) {
        if ("file_ext_value_type_image".equalsIgnoreCase(fileExt)) {
            return MediaType.IMG;
        }

        if ("file_ext_value_type_video".equalsIgnoreCase(fileExt)) {
            return MediaType.VIDEO;
        }

        if ("file_ext_value_type_audio".equalsIgnoreCase(fileExt)) {
            return MediaType.AUDIO;
        }

        return MediaType.OTHER;
    }

    /**
     * The entry is registered under the lock and before TaskExecutor.execute, so it exists before
     * the task can run. No result callback is given, so the true returned by onRun is not used
     * here.
     */
    private void runTask(Runnable task, MediaMessage head) {
        synchronized (uploadTasks) {
            uploadTasks.put(head.getCategory(), head);
        }

        TaskExecutor.execute(new ITaskRunnable<Boolean>() {
            @Override
            public Boolean onRun() {
                task.run();
                return true;
            }
        }, null);
    }

    /**
     * Posts code 3 with a new MediaCursor. It may be called from any thread, and the listeners
     * receive it on the main thread.
     */
    private void postFailMessage(String uuid, MediaType type, int index, String msg, int count) {
        handler.sendMessage(handler.obtainMessage(3, new MediaCursor(uuid, type, index, msg, count)));
    }

    /**
     * Posts code 5; used for token request errors and for server errors that reach abortTask.
     */
    private void postErrorMessage(String uuid, MediaType type, int index, String msg, int count) {
        handler.sendMessage(handler.obtainMessage(5, new MediaCursor(uuid, type, index, msg, count)));
    }

    /**
     * Listener for image uploads. The uploader field's hashCode keys uploadTasks. taskId is the
     * category given to createImageUploader, and it is what gets passed on to
     * uploadAttachmentRemote and requestUploadToken.
     */
    static class ImageUploadListener implements TTImageUploaderListener {
        final CnStorageHelper helper;

        final int index;
        final TTImageUploader uploader;
        final Attachment attachment;
        final int taskId;

        ImageUploadListener(CnStorageHelper helper, int index, TTImageUploader uploader, Attachment attachment, int taskId) {
            this.helper = helper;

            this.index = index;
            this.uploader = uploader;
            this.attachment = attachment;
            this.taskId = taskId;
        }

        @Override
        public void onNotify(int what, long code, TTImageInfo extra) {
            // what 3 means the upload completed. The storage URI is recorded and sent as code 2,
            // copied into the attachment, and then sent to the server for media URLs; that reply
            // ends in completeTask or abortTask. A null extra gives an empty URI.
            if (3 == what) {
                IMLog.d(String.format("getImageUploader complete parameter=%s, index=%s, uri=%s",
                        String.valueOf(code), String.valueOf(index), extra != null ? extra.mImageUri : "null"));

                helper.markUploaded(uploader.hashCode(), extra != null ? extra.mImageUri : "", "", "");

                attachment.setUri(extra != null ? extra.mImageUri : "");
                helper.uploadAttachmentRemote(taskId, attachment, new ImageResultCallback(this));
            } else if (4 == what) {
                String events = UploadEventManager.instance.popAllImageEvents().toString();
                IMLog.d(String.format("getImageUploader fail parameter=%s, index=%s, errorCode=%s, errorLog=%s",
                        String.valueOf(code), String.valueOf(index), extra != null ? String.valueOf(extra.mErrcode) : "null", events));

                helper.failTask(uploader.hashCode(), extra != null ? String.valueOf(extra.mErrcode) : "null");

                // Error 10401 triggers a new token request. On success the callback only refreshes
                // uploadTokenInfo for later uploads, and this upload stays failed.
                if (extra != null && extra.mErrcode == 10401L) {
                    helper.requestUploadToken(taskId, new ImageTokenCallback(this));
                }
            } else if (1 == what) {
                IMLog.d(String.format("getImageUploader progress=%s, index=%s", extra != null ? String.valueOf(extra.mProgress) : "null", String.valueOf(index)));

                helper.updateProgress(uploader.hashCode(), extra != null ? (int) extra.mProgress : 0);
            }
        }

        /**
         * Stores a refreshed token in the helper's shared cache; it does not restart any upload.
         */
        static class ImageTokenCallback implements Callback<UploadToken> {
            final ImageUploadListener outer;

            ImageTokenCallback(ImageUploadListener listener) {
                this.outer = listener;
            }

            @Override
            public void onSuccess(UploadToken data) {
                outer.helper.uploadTokenInfo = data;
                IMLog.d("getImageUploader onNotify getToken success");
            }

            @Override
            public void onError(IMError error) {
                IMLog.e(String.format("getImageUploader onNotify getToken error=%s", GsonUtil.GSON.toJson(error)));
            }
        }

        /**
         * Ends an image upload after the server step. Success calls completeTask, and error calls
         * abortTask with the check and status messages; both remove the entry.
         */
        static class ImageResultCallback implements Callback<MediaUrlResult> {
            final ImageUploadListener outer;

            ImageResultCallback(ImageUploadListener listener) {
                this.outer = listener;
            }

            @Override
            public void onSuccess(MediaUrlResult data) {
                outer.helper.completeTask(outer.uploader.hashCode(), data);
            }

            @Override
            public void onError(IMError error) {
                outer.helper.abortTask(outer.uploader.hashCode(),
                        String.format("checkMsg=%s, statusMsg=%s", error.getCheckMsg(), error.getStatusMsg()));
            }
        }
    }

    /**
     * Video counterpart of ImageUploadListener; this uploader reports completion as what 0,
     * progress as 1 and failure as 2.
     */
    static class VideoUploadListener implements TTVideoUploaderListener {
        final CnStorageHelper helper;

        final int index;
        final TTVideoUploader uploader;
        final Attachment attachment;
        final int taskId;

        VideoUploadListener(CnStorageHelper helper, int index, TTVideoUploader uploader, Attachment attachment, int taskId) {
            this.helper = helper;

            this.index = index;
            this.uploader = uploader;
            this.attachment = attachment;
            this.taskId = taskId;
        }

        @Override
        public void onNotify(int what, long code, TTVideoInfo extra) {
            // Completion also records the video id and cover URI, in head through markUploaded and
            // in the attachment before the server step.
            if (0 == what) {
                IMLog.d(String.format("getVideoUploader complete parameter=%s, index=%s, uri=%s, coverUri=%s, coverUrl=%s, vid=%s",
                        String.valueOf(code), String.valueOf(index), extra != null ? extra.mTosKey : "null",
                        extra != null ? extra.mCoverUri : "null", extra != null ? extra.mCoverUrl : "null",
                        extra != null ? extra.mVideoId : "null"));

                helper.markUploaded(uploader.hashCode(), extra != null ? extra.mTosKey : "",
                        extra != null ? extra.mVideoId : "", extra != null ? extra.mCoverUri : "");

                attachment.setUri(extra != null ? extra.mTosKey : "");
                attachment.setVid(extra != null ? extra.mVideoId : "");
                attachment.setCoverUri(extra != null ? extra.mCoverUri : "");

                helper.uploadAttachmentRemote(taskId, attachment, new VideoResultCallback(this));
            } else if (1 == what) {
                IMLog.d(String.format("getVideoUploader progress parameter=%s, index=%s, progress=%s", String.valueOf(code), String.valueOf(index), extra != null ? String.valueOf(extra.mProgress) : "0"));

                helper.updateProgress(uploader.hashCode(), extra != null ? (int) extra.mProgress : 0);
            } else if (2 == what) {
                // Video failures read the general event queue rather than the image one.
                String events = UploadEventManager.instance.popAllEvents().toString();
                IMLog.e(String.format("getVideoUploader fail parameter=%s, index=%s, errorCode=%s, errorLog=%s", String.valueOf(code), String.valueOf(index), extra != null ? String.valueOf(extra.mErrcode) : "null", events));

                helper.failTask(uploader.hashCode(), extra != null ? String.valueOf(extra.mErrcode) : "null");

                // Same 10401 handling as images: only the cached token is replaced.
                if (extra != null && extra.mErrcode == 10401L) {
                    helper.requestUploadToken(taskId, new VideoTokenCallback(this));
                }
            }
        }

        /**
         * Same role as ImageTokenCallback, for video uploads.
         */
        static class VideoTokenCallback implements Callback<UploadToken> {
            final VideoUploadListener outer;

            VideoTokenCallback(VideoUploadListener listener) {
                this.outer = listener;
            }

            @Override
            public void onSuccess(UploadToken data) {
                outer.helper.uploadTokenInfo = data;
                IMLog.d("getVideoUploader onNotify getToken success");
            }

            @Override
            public void onError(IMError error) {
                IMLog.e(String.format("getVideoUploader onNotify getToken error=%s", GsonUtil.GSON.toJson(error)));
            }
        }

        /**
         * Same role as ImageResultCallback, for video uploads.
         */
        static class VideoResultCallback implements Callback<MediaUrlResult> {
            final VideoUploadListener outer;

            VideoResultCallback(VideoUploadListener listener) {
                this.outer = listener;
            }

            @Override
            public void onSuccess(MediaUrlResult data) {
                outer.helper.completeTask(outer.uploader.hashCode(), data);
            }

            @Override
            public void onError(IMError error) {
                outer.helper.abortTask(outer.uploader.hashCode(),
                        String.format("checkMsg=%s, statusMsg=%s", error.getCheckMsg(), error.getStatusMsg()));
            }
        }

        /**
         * No extra strings are supplied to the uploader; null is returned for every what.
         */
        @Override
        public String getStringFromExtern(int what) {
            return null;
        }

        /**
         * Passes the uploader's log lines to IMLog at debug level, tagged with this attachment's
         * index.
         */
        @Override
        public void onLog(int level, int tag, String value) {
            IMLog.d(String.format("getVideoUploader onLog index=%s, what=%s, code=%s, info=%s", String.valueOf(index), String.valueOf(level), String.valueOf(tag), value));
        }

        /**
         * Stage notifications are ignored.
         */
        @Override
        public void onUploadVideoStage(int stage, long code) {

        }

        /**
         * Reports 1 to the uploader's network check for every what and code.
         */
        @Override
        public int videoUploadCheckNetState(int what, int code) {
            return 1;
        }
    }

    /**
     * Listener for audio uploads. It uses the same what codes as ImageUploadListener (3 complete,
     * 4 fail, 1 progress) because audio goes through TTImageUploader.
     */
    static class AudioUploadListener implements TTImageUploaderListener {
        final CnStorageHelper helper;

        final int index;
        final TTImageUploader uploader;
        final Attachment attachment;
        final int taskId;

        AudioUploadListener(CnStorageHelper helper, int index, TTImageUploader uploader, Attachment attachment, int taskId) {
            this.helper = helper;

            this.index = index;
            this.uploader = uploader;
            this.attachment = attachment;
            this.taskId = taskId;
        }

        @Override
        public void onNotify(int what, long code, TTImageInfo extra) {
            if (3 == what) {
                IMLog.d(String.format("getAudioUploader complete parameter=%s, index=%s, uri=%s", String.valueOf(code), String.valueOf(index), extra != null ? extra.mImageUri : "null"));

                // Only the URI is recorded on completion; vid and cover URI are empty strings.
                helper.markUploaded(uploader.hashCode(), extra != null ? extra.mImageUri : "", "", "");

                attachment.setUri(extra != null ? extra.mImageUri : "");
                helper.uploadAttachmentRemote(taskId, attachment, new AudioResultCallback(this));
            } else if (4 == what) {
                String events = UploadEventManager.instance.popAllImageEvents().toString();
                IMLog.d(String.format("getAudioUploader fail parameter=%s, index=%s, errorCode=%s, errorLog=%s", String.valueOf(code), String.valueOf(index), extra != null ? String.valueOf(extra.mErrcode) : "null", events));

                helper.failTask(uploader.hashCode(), extra != null ? String.valueOf(extra.mErrcode) : "null");

                // A 10401 error refreshes the shared token only.
                if (extra != null && extra.mErrcode == 10401L) {
                    helper.requestUploadToken(taskId, new AudioTokenCallback(this));
                }
            } else if (1 == what) {
                IMLog.d(String.format("getAudioUploader progress=%s, index=%s", extra != null ? String.valueOf(extra.mProgress) : "null", String.valueOf(index)));

                helper.updateProgress(uploader.hashCode(), extra != null ? (int) extra.mProgress : 0);
            }
        }

        /**
         * Same role as ImageTokenCallback, for audio uploads.
         */
        static class AudioTokenCallback implements Callback<UploadToken> {
            final AudioUploadListener outer;

            AudioTokenCallback(AudioUploadListener listener) {
                this.outer = listener;
            }

            @Override
            public void onSuccess(UploadToken data) {
                outer.helper.uploadTokenInfo = data;
                IMLog.d("getAudioUploader onNotify getToken success");
            }

            @Override
            public void onError(IMError error) {
                IMLog.e(String.format("getAudioUploader onNotify getToken error=%s", GsonUtil.GSON.toJson(error)));
            }
        }

        /**
         * Same role as ImageResultCallback, for audio uploads.
         */
        static class AudioResultCallback implements Callback<MediaUrlResult> {
            final AudioUploadListener outer;

            AudioResultCallback(AudioUploadListener listener) {
                this.outer = listener;
            }

            @Override
            public void onSuccess(MediaUrlResult data) {
                outer.helper.completeTask(outer.uploader.hashCode(), data);
            }

            @Override
            public void onError(IMError error) {
                outer.helper.abortTask(outer.uploader.hashCode(),
                        String.format("checkMsg=%s, statusMsg=%s", error.getCheckMsg(), error.getStatusMsg()));
            }
        }
    }

    /**
     * Result handler for the server media URL call made by uploadFirstAttachment. On success the
     * attachment and message are updated and saved on TaskExecutor before the caller's callback
     * runs. On error the error is passed through and nothing is saved.
     */
    static class UploadResultCallback implements Callback<MediaUrlResult> {
        final Attachment attachment;
        final Message message;
        final Callback callback;

        UploadResultCallback(Attachment attachment, Message message, Callback callback) {
            this.attachment = attachment;
            this.message = message;
            this.callback = callback;
        }

        @Override
        public void onSuccess(final MediaUrlResult data) {
            // SaveResultCallback receives what SaveResultTask returns, so the caller's onSuccess
            // runs only after the database update.
            TaskExecutor.execute(new SaveResultTask(this, data),
                    new SaveResultCallback(this));
        }

        /**
         * Writes the server result into the attachment and saves the message, returning data
         * unchanged for SaveResultCallback.
         */
        static class SaveResultTask implements ITaskRunnable<MediaUrlResult> {
            final UploadResultCallback outer;
            final MediaUrlResult data;

            SaveResultTask(UploadResultCallback UploadResultCallback, MediaUrlResult data) {
                this.outer = UploadResultCallback;
                this.data = data;
            }

            @Override
            public MediaUrlResult onRun() {
                // The main URL is set for every media type; the extra ext keys depend on the type.
                outer.attachment.setRemoteUrl(data.getUrl());

                Map<String, String> ext = outer.attachment.getExt();
                // 图片/视频特殊资源处理
                if (data.getMediaType() == MediaType.IMG) {
                    // For images, the second and third URLs become the preview and thumb entries.
                    ext.put("s:file_ext_key_preview_url", data.getSecondImageUrl());
                    ext.put("s:file_ext_key_thumb_url", data.getThirdImageUrl());
                } else if (data.getMediaType() == MediaType.VIDEO) {
                    // For video only the cover URL is added; other types add nothing to ext.
                    ext.put("s:file_ext_key_video_cover_url", data.getCoverUrl());
                }

                Message item = outer.message;

                // refreshAttachments runs after the attachment edits and before updateMessage; new
                // edits must come before this line to be part of the save.
                MessageUtils.refreshAttachments(item);

                IMMsgDao.updateMessage(item);

                return data;
            }
        }

        /**
         * Hands the saved result to the callback given to uploadFirstAttachment.
         */
        static class SaveResultCallback implements ITaskCallback<MediaUrlResult> {
            final UploadResultCallback outer;

            SaveResultCallback(UploadResultCallback UploadResultCallback) {
                this.outer = UploadResultCallback;
            }

            @Override
            public void onCallback(MediaUrlResult data) {
                outer.callback.onSuccess(data);
            }
        }

        /**
         * Server errors go straight to the caller; the attachment and the database are left as
         * they were.
         */
        @Override
        public void onError(IMError error) {
            callback.onError(error);
        }
    }

    /**
     * Asks the server for the media URLs of an attachment; a new GetMediaUrlsHandler is made for
     * each call and reports to callback.
     */
    public void uploadAttachmentRemote(int category, Attachment attachment, Callback<MediaUrlResult> callback) {
        new GetMediaUrlsHandler(callback).fetchMediaUrls(category, attachment);
    }

    /**
     * One token request per call; this method stores nothing, and the callback decides what
     * happens to the token.
     */
    public void requestUploadToken(int category, Callback<UploadToken> callback) {
        new GetUploadTokenHandler(callback).fetchUploadToken(category);
    }

    /**
     * Needs a non-null message with at least one attachment, otherwise getAttachments().get(0)
     * throws. No file upload happens here, only the server URL step and the save.
     */
    public void uploadFirstAttachment(int category, final Message message, final Callback<MediaUrlResult> callback) {
        final Attachment attachment = message.getAttachments().get(0);
        uploadAttachmentRemote(category, attachment, new UploadResultCallback(attachment, message, callback));
    }

    /**
     * Builds an audio uploader from audioConfig, and the listener gets category as its taskId. Any
     * Throwable during construction or setup is logged and null is returned, which
     * doRealUploadAttachment reports as code 3.
     */
    private TTImageUploader createAudioUploader(int category, int index, Attachment attachment, int total) {
        try {
            final TTImageUploader uploader = new TTImageUploader();

            uploader.setListener(new AudioUploadListener(this, index, uploader, attachment, category));

            // The pairing in these lines, not the getter names, decides which option each value
            // sets: slice retries come from getLevel, file retries from getMode, socket count from
            // getStep, and so on.
            uploader.setSliceReTryCount(audioConfig.getLevel());
            uploader.setFileRetryCount(audioConfig.getMode());
            uploader.setSocketNum(audioConfig.getStep());
            uploader.setSliceTimeout(audioConfig.getQuality());
            uploader.setUploadCookie(audioConfig.getTag());
            uploader.setMaxFailTime(audioConfig.getTimeout());
            uploader.setSliceSize(audioConfig.getOffset());
            uploader.setEnableHttps(audioConfig.getRetryCount());
            uploader.setOpenBoe(audioConfig.isEnabled());

            return uploader;
        } catch (Throwable e) {
            IMLog.logError("getImageUploader error", e);
        }

        return null;
    }

    /**
     * Same setup as createAudioUploader, but with imageConfig and an ImageUploadListener.
     */
    private TTImageUploader createImageUploader(int category, int index, Attachment attachment, int total) {
        try {
            final TTImageUploader uploader = new TTImageUploader();

            uploader.setListener(new ImageUploadListener(this, index, uploader, attachment, category));

            uploader.setSliceReTryCount(imageConfig.getLevel());
            uploader.setFileRetryCount(imageConfig.getMode());
            uploader.setSocketNum(imageConfig.getStep());
            uploader.setSliceTimeout(imageConfig.getQuality());
            uploader.setUploadCookie(imageConfig.getTag());
            uploader.setMaxFailTime(imageConfig.getTimeout());
            uploader.setSliceSize(imageConfig.getOffset());
            uploader.setEnableHttps(imageConfig.getRetryCount());
            uploader.setOpenBoe(imageConfig.isEnabled());

            return uploader;
        } catch (Throwable e) {
            IMLog.logError("getImageUploader error", e);
        }

        return null;
    }

    /**
     * Builds a video uploader from videoConfig. It sets more options than the image form, among
     * them poster, QUIC, extern network, POST method, TCP open timeout, file-try HTTPS and extern
     * DNS.
     */
    private TTVideoUploader createVideoUploader(int category, int index, Attachment attachment, int total) {
        try {
            final TTVideoUploader uploader = new TTVideoUploader();

            uploader.setListener(new VideoUploadListener(this, index, uploader, attachment, category));

            uploader.setFileRetryCount(videoConfig.getMode());
            uploader.setSliceReTryCount(videoConfig.getLevel());
            uploader.setSliceSize(videoConfig.getOffset());
            uploader.setSocketNum(videoConfig.getStep());
            uploader.setSliceTimeout(videoConfig.getQuality());
            uploader.setUploadCookie(videoConfig.getTag());
            uploader.setPoster(videoConfig.getScale());
            uploader.setMaxFailTime(videoConfig.getTimeout());
            uploader.setEnableQuic(videoConfig.getRotation());
            uploader.setEnableExternNet(videoConfig.getBlurRadius());
            uploader.setEnablePostMethod(videoConfig.getContrast());
            uploader.setTcpOpenTimeOutMilliSec(videoConfig.getTimeoutMillis());

            uploader.setEnableFiletryHttps(videoConfig.getRetryLimit());
            uploader.setEnableHttps(videoConfig.getRetryCount());
            uploader.setEnableExternDNS(videoConfig.getBrightness());

            uploader.setOpenBoe(videoConfig.isEnabled());
            return uploader;
        } catch (Throwable e) {
            IMLog.logError("getVideoUploader error", e);
        }

        return null;
    }

    /**
     * Reads the entry under the lock but sets progress and posts code 1 outside it. Events for an
     * uploader that failTask, abortTask or completeTask already removed are dropped.
     */
    final void updateProgress(int category, int progress) {
        MediaMessage head;
        synchronized (uploadTasks) {
            head = uploadTasks.get(category);
        }

        if (head != null) {
            head.setProgress(progress);

            handler.sendMessage(handler.obtainMessage(1, head));
        }
    }

    /**
     * Removes the entry and posts code 3 with the uuid, type, index and count stored in head, so
     * later events for the same uploader find nothing. A second call for the same key does
     * nothing.
     */
    final void failTask(int category, String msg) {
        synchronized (uploadTasks) {
            MediaMessage head = uploadTasks.get(category);
            if (head != null) {
                uploadTasks.remove(category);

                postFailMessage(head.getLocalPath(), head.getMediaType(), head.getDuration(), msg, head.getSize());
            }
        }
    }

    /**
     * Works like failTask but posts code 5; called when the server URL step fails.
     */
    final void abortTask(int category, String msg) {
        synchronized (uploadTasks) {
            MediaMessage head = uploadTasks.get(category);
            if (head != null) {
                uploadTasks.remove(category);

                postErrorMessage(head.getLocalPath(), head.getMediaType(), head.getDuration(), msg, head.getSize());
            }
        }
    }

    /**
     * Keeps the entry so the later completeTask or abortTask can still find it, stores the storage
     * results and posts code 2. Image and audio pass empty strings for vid and coverUri.
     */
    final void markUploaded(int category, String uri, String vid, String coverUri) {
        synchronized (uploadTasks) {
            MediaMessage head = uploadTasks.get(category);
            if (head != null) {
                head.setUri(uri);
                head.setVid(vid);
                head.setVideoCoverUri(coverUri);

                handler.sendMessage(handler.obtainMessage(2, head));
            }
        }
    }

    /**
     * Second stage, after markUploaded. Posts what 4 and removes the entry from uploadTasks.
     */
    final void completeTask(int category, MediaUrlResult result) {
        // remove returns the entry, so lookup and removal are one step under the lock. A null
        // result means the task already ended, and nothing is posted.
        synchronized (uploadTasks) {
            MediaMessage head = uploadTasks.remove(category);
            if (head != null) {
                // head gets the server URLs before the post, so the code 4 listeners see them.
                head.applyMediaUrls(result);

                handler.sendMessage(handler.obtainMessage(4, head));
            }
        }
    }
}
