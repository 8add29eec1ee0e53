/*
 * Exposes the recording, highlight processing, light video editing, sharing, download and
 * cloud-highlight services to a bridge caller through methods annotated with @GBridgeMethod. Each
 * of these methods reads its arguments from bridge parameters or JSON and calls a service, usually
 * one fetched fresh from ServiceManager. When a method replies, it does so in one of three ways: a
 * direct return value for sync calls, a GBridgeContext callback, or events sent on mTunnel. Those
 * events are registered first and are often suffixed with a task, round or alias id. prepare must
 * run before start, stop and the source-video queries, because it assigns the static recorder and
 * mRecordService and clears failedResult. failedResult holds a failed recording result, so that
 * later stop, fetch, process, save and pure-record calls reply with an error instead of calling
 * the recorder.
 */
package com.bytedance.ttgame.module.screenrecord.bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.framework.gbridge.utils.JsonMapper;
import com.bytedance.ttgame.module.screenrecord.api.AudioEngineType;
import com.bytedance.ttgame.module.screenrecord.api.ConvertResult;
import com.bytedance.ttgame.module.screenrecord.api.CutMode;
import com.bytedance.ttgame.module.screenrecord.api.DeleteVideoRecordCallback;
import com.bytedance.ttgame.module.screenrecord.api.FetchMarketingCallback;
import com.bytedance.ttgame.module.screenrecord.api.FetchOtherVideoCallback;
import com.bytedance.ttgame.module.screenrecord.api.FetchVideoListCallback;
import com.bytedance.ttgame.module.screenrecord.api.FuncType;
import com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback;
import com.bytedance.ttgame.module.screenrecord.api.ICalculateCacheCallback;
import com.bytedance.ttgame.module.screenrecord.api.IDownloadCallback;
import com.bytedance.ttgame.module.screenrecord.api.IDownloadMaterialCallback;
import com.bytedance.ttgame.module.screenrecord.api.INeedUpdateCallback;
import com.bytedance.ttgame.module.screenrecord.api.IProgressCallback;
import com.bytedance.ttgame.module.screenrecord.api.IRecordProcessService;
import com.bytedance.ttgame.module.screenrecord.api.IRecordService;
import com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService;
import com.bytedance.ttgame.module.screenrecord.api.ISimpleAnimation;
import com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService;
import com.bytedance.ttgame.module.screenrecord.api.ISimpleStickerInfo;
import com.bytedance.ttgame.module.screenrecord.api.LightProcessInfo;
import com.bytedance.ttgame.module.screenrecord.api.PostProcessCallback;
import com.bytedance.ttgame.module.screenrecord.api.PostProcessResult;
import com.bytedance.ttgame.module.screenrecord.api.ProcessConfig;
import com.bytedance.ttgame.module.screenrecord.api.Quality;
import com.bytedance.ttgame.module.screenrecord.api.QueryCollectionCallback;
import com.bytedance.ttgame.module.screenrecord.api.QueryKeyMomentCallback;
import com.bytedance.ttgame.module.screenrecord.api.QueryPictureListCallback;
import com.bytedance.ttgame.module.screenrecord.api.QueryShareInfoCallback;
import com.bytedance.ttgame.module.screenrecord.api.RecordAudioResult;
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig;
import com.bytedance.ttgame.module.screenrecord.api.RecordVideoResult;
import com.bytedance.ttgame.module.screenrecord.api.ReplayRangeInfo;
import com.bytedance.ttgame.module.screenrecord.api.ReplayVideoInfo;
import com.bytedance.ttgame.module.screenrecord.api.SampleAddStickerCallback;
import com.bytedance.ttgame.module.screenrecord.api.SampleClipResult;
import com.bytedance.ttgame.module.screenrecord.api.SampleClipResultCallback;
import com.bytedance.ttgame.module.screenrecord.api.SampleCutResult;
import com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback;
import com.bytedance.ttgame.module.screenrecord.api.SampleStickerInfo;
import com.bytedance.ttgame.module.screenrecord.api.SampleStickerResult;
import com.bytedance.ttgame.module.screenrecord.api.SaveToServerCallback;
import com.bytedance.ttgame.module.screenrecord.api.SaveToServerResult;
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback;
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordResult;
import com.bytedance.ttgame.module.screenrecord.api.SimpleAssetInfo;
import com.bytedance.ttgame.module.screenrecord.api.SimpleAssetType;
import com.bytedance.ttgame.module.screenrecord.api.SimpleBGMInfo;
import com.bytedance.ttgame.module.screenrecord.api.SimpleBackgroundFillInfo;
import com.bytedance.ttgame.module.screenrecord.api.SimpleBackgroundFillType;
import com.bytedance.ttgame.module.screenrecord.api.SimpleEffectType;
import com.bytedance.ttgame.module.screenrecord.api.SimpleGaussianBlurFilterEffect;
import com.bytedance.ttgame.module.screenrecord.api.SimpleGrayFilterEffect;
import com.bytedance.ttgame.module.screenrecord.api.SimpleOutputInfo;
import com.bytedance.ttgame.module.screenrecord.api.SimpleProcessCallback;
import com.bytedance.ttgame.module.screenrecord.api.SimpleProcessResult;
import com.bytedance.ttgame.module.screenrecord.api.SimpleRotationAnimation;
import com.bytedance.ttgame.module.screenrecord.api.SimpleScaleAnimation;
import com.bytedance.ttgame.module.screenrecord.api.SimpleTextAlignmentMode;
import com.bytedance.ttgame.module.screenrecord.api.SimpleTextInfo;
import com.bytedance.ttgame.module.screenrecord.api.SimpleTimePauseEffect;
import com.bytedance.ttgame.module.screenrecord.api.SimpleTimeSpeedCurveScaleEffect;
import com.bytedance.ttgame.module.screenrecord.api.SimpleTimeSpeedScaleEffect;
import com.bytedance.ttgame.module.screenrecord.api.SimpleTranslationAnimation;
import com.bytedance.ttgame.module.screenrecord.api.SimpleVideoInfo;
import com.bytedance.ttgame.module.screenrecord.api.SimpleVideoScaleType;
import com.bytedance.ttgame.module.screenrecord.api.VideoFileInfo;
import com.bytedance.ttgame.module.screenrecord.api.VideoInfoData;
import com.bytedance.ttgame.module.screenrecord.api.VideoStatusInfo;
import com.bytedance.ttgame.module.screenrecord.api.WebTrafficCallback;
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.CloudBattleHighlightStatusCallback;
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.CloudRecordError;
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.CloudRecordResult;
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.CloudVideoResultCallback;
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.DeleteCloudVideoCallback;
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.GMReplayHighLightCloudConfig;
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.HighlightCloudVideoExistListener;
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.ICloudProgressable;
import com.bytedance.ttgame.module.screenrecord.api.cloudrecord.ICloudRecordService;
import com.bytedance.ttgame.module.screenrecord.bridge.model.GMReplayVideoKt;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.entity.TTShareStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenRecordModule implements BaseModule {

    public static final String TAG = "ScreenRecordModule";

    /**
     * Carries the permission answer from prepare's onPrepareResult, always with a zero code and
     * the grant flag in isGranted.
     */
    public static final String EVENT_PREPARE = "requestPrepare";
    /**
     * Sent from two places: from prepare's callback when the recorder reports a successful
     * recording, and from stop when a stored failure is replayed. The same listener therefore
     * receives both outcomes under this one name.
     */
    public static final String EVENT_STOP = "requestStopScreenRecordResult";

    /**
     * Sent once for each shareVideo result. It carries no id suffix, so the results of overlapping
     * shares arrive under the same event name.
     */
    public static final String EVENT_SHARE = "requestShareHighlightVideoResult";

    // 请求视屏制作
    public static final String EVENT_PROCESS = "requestProcessHighlightVideosResult";
    /**
     * Progress names for post-processing and for the pending-video fetch. The first gets the task
     * id appended; the second is sent bare through sendProgress.
     */
    public static final String EVENT_PROCESS_PROGRESS = "processHighlightVideosProgress";
    public static final String EVENT_LAST_PENDING_FETCH_PROGRESS = "lastPendingHighlightVideoProgress";

    /**
     * Base name for a reply keyed per round. Callers append safeString(id), so for round id "r1"
     * the event is "requestGetRecordVideoResultr1", while a null or empty id leaves the bare name.
     */
    public static final String EVENT_GET_VIDEO = "requestGetRecordVideoResult";

    // 检测是否存在集锦片段
    public static final String EVENT_HAS_KEY_MOMENT = "requestIsExistHighlightVideoResult";

    // 检测是否存在集锦片段
    public static final String EVENT_HAS_COLLECTION = "requestIsExistCollectionRangesResult";


    /**
     * Suffixed with the task id by getWebTraffic, like the key-moment and collection names above
     * it.
     */
    public static final String EVENT_GET_WEB_TRAFFIC = "requestGetWebTrafficResult";


    /**
     * Sticker-job result and progress names. Neither has an id suffix, so every sticker job
     * reports under the same two names.
     */
    public static final String EVENT_ADD_STICKER_RESULT = "requestSimpleStickVideoResult";
    public static final String EVENT_ADD_STICKER_PROGRESS = "requestSimpleStickVideoProgress";


    /**
     * Progress names shared by every sampleProcessVideo call and every simpleClipVideo call
     * respectively, again without suffix.
     */
    public static final String EVENT_SIMPLE_PROCESS_PROGRESS = "requestSimpleProcessVideoProgress";
    public static final String EVENT_SIMPLE_CLIP_PROGRESS = "requestSimpleClipVideoProgress";

    //cloud
    public static final String EVENT_IS_EXIST_HIGHLIGH_CLOUD = "requestIsExistHighlightCloudVideo";
    /**
     * Cloud event names get the task id appended. For the pending and process results,
     * registration happens inside the callback, because the id is only known there.
     */
    public static final String EVENT_LAST_PENDING_HIGHLIGH_CLOUD_REUSLT = "requestLastPendingHighlightCloudVideoResult";



    /**
     * Result and status names for shareContentBehind. Both get the aId appended, so statuses of
     * different videos stay apart.
     */
    public static final String EVENT_SHARE_BEHIND = "requestShareHighlightVideoBehindResult";
    public static final String EVENT_SHARE_BEHIND_STATUS = "requestShareHighlightVideoBehindStatus";

    /**
     * Suffixed with the task id by hasPictureList.
     */
    public static final String EVENT_HAS_PICTURES = "requestIsExistHighlightPicturesResult";


    /**
     * Sent bare by fetchLastPendingHighlightVideos once the service delivers the pending videos.
     */
    public static final String EVENT_FETCH_LAST_PENDING_VIDEOS = "requestLastPendingHighlightVideoResult";


    // 视频生成/裁剪获取
    public static final String EVENT_SAMPLE_PROCESS_VIDEO = "requestSampleProcessVideoResult";
    /**
     * Clip result name without suffix. The two cloud names below it get the task id appended
     * inside the cloud callbacks.
     */
    public static final String EVENT_SIMPLE_CLIP_RESULT = "requestSimpleClipVideoResult";
    public static final String EVENT_PROCESS_HIGHLIGH_CLOUD_REUSLT = "requestProcessHighlightCloudVideosResult";
    public static final String EVENT_PROCESS_HIGHLIGH_CLOUD_PROGRESS = "processHighlightCloudVideosProgress";


    /**
     * Result and progress names for the two complex-process calls. They are registered on every
     * call and carry no suffix.
     */
    public static final String EVENT_SIMPLE_COMPLEX_RESULT = "requestSimpleComplexProcessResult";
    public static final String EVENT_SIMPLE_COMPLEX_PROGRESS = "requestSimpleComplexProcessProgress";
    public static final String EVENT_SIMPLE_COMPLEX_V2_RESULT = "requestSimpleComplexProcessResultV2";
    public static final String EVENT_SIMPLE_COMPLEX_V2_PROGRESS = "requestSimpleComplexProcessProgressV2";

    // 上传用户的作品
    public static final String EVENT_SAVE_TO_SERVER = "requestSaveToServerResult";
    /**
     * Save progress name, suffixed with the task id. Each progress payload also repeats the taskId
     * field.
     */
    public static final String EVENT_SAVE_TO_SERVER_PROGRESS = "saveToServerProgress";

    public static final String EVENT_SHOW_ON_LIST = "requestShowOnVideoListResult";
    public static final String EVENT_SHOW_ON_LIST_PROGRESS = "showOnVideoListProgress";

    //生成视频剪辑任务
    public static final String EVENT_GENERATE_VIDEO = "requestGenerateCreativeVideoResult";
    public static final String EVENT_GENERATE_VIDEO_PROGRESS = "generateCreativeVideoProgress";
    //素材下载
    public static final String EVENT_DOWNLOAD_MATERIAL_RESULT = "requestDownloadMaterialResult";
    /**
     * Material download names without suffix. A single download request sends its progress and its
     * final result under them.
     */
    public static final String EVENT_DOWNLOAD_MATERIAL_PROGRESS = "downloadMaterialProgress";

    public static final String EVENT_SAVE_LOCAL_TO_SERVER = "requestSaveLocalToServerResult";

    //视频下载
    public static final String EVENT_VIDEO_DOWNLOAD_ON_SUCCESS = "videoDownloadOnSuccess";
    /**
     * Download event names that videoDownloadSubscribe suffixes with the alias id. For alias "a1"
     * the failure event is "videoDownloadOnFaileda1".
     */
    public static final String EVENT_VIDEO_DOWNLOAD_ON_FAILED = "videoDownloadOnFailed";
    public static final String EVENT_VIDEO_DOWNLOAD_ON_PROGRESS = "videoDownloadOnProgress";
    public static final String EVENT_VIDEO_DOWNLOAD_ON_DELETED = "videoDownloadOnDeleted";

    /**
     * Last failed result reported to prepare's callback; null means no failure is known. It is
     * cleared at the start of prepare, on a successful result, and at the end of stop. It gates
     * stop, getRecordVideo, postRecordProcess, saveToServer and both getPure methods.
     */
    private ScreenRecordResult failedResult;

    /**
     * Static, so it is shared by every instance and by the static startInAndroidReflect. It is
     * assigned only in prepare, and the start methods call it without a null check, so prepare
     * must have run first.
     */
    private static IScreenRecordService recorder;

    /**
     * Assigned only in prepare and read only by getPureRecordAudio and getPureRecordVideo.
     */
    private IRecordService mRecordService;

    /**
     * Tunnel name returned by getBridgeTunnel and passed to every registerEvent and sendEvent call
     * in this class.
     */
    private String mTunnel;
    /**
     * Supplies the current Activity for the support check, recording, permission and share calls,
     * and the Application for service calls that take a context.
     */
    private IApplicationProvider app;

    public ScreenRecordModule(String tunnel, IApplicationProvider app) {
        mTunnel = tunnel;
        this.app = app;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * 请求是否支持视频录制
     */
    @GBridgeMethod(callName = "requestIsReplaySupport", sync = true)
    public boolean isSupport() {
        // Sync call. It fetches the service directly instead of using recorder, so it answers even
        // before prepare has run.
        SdkLog.i(TAG, "isSupport");

        return ServiceManager.get().getService(IScreenRecordService.class).isSupported(app.getCurrentActivity());
    }

    /**
     * 可提前通过此接口请求录屏权限
     */
    @GBridgeMethod(callName = "requestPrepareScreenRecord")
    public void prepare() {
        // The same ScreenRecordCallback receives both the permission answer (onPrepareResult) and
        // the later outcome of the recording (onResult), so this one registration serves the whole
        // recording round.
        SdkLog.i(TAG, "prepare");
        GBridgeManager.registerEvent(mTunnel, EVENT_PREPARE);
        // Cleared before the new attempt so that a failure from an earlier round does not block
        // this one.
        failedResult = null;

        recorder = ServiceManager.get().getService(IScreenRecordService.class);
        mRecordService = ServiceManager.get().getService(IRecordService.class);

        recorder.prepare(app.getCurrentActivity(), new ScreenRecordCallback() {
            @Override
            public void onResult(@NotNull ScreenRecordResult result) {
                JSONObject data = new JSONObject();
                // A failed recording sends nothing here. The error is kept in failedResult and
                // replayed when stop, getRecordVideo, postRecordProcess or a getPure method is
                // called later.
                if (!result.getGsdkError().isSuccess()) {
                    failedResult = result;
                    Log.w(TAG, "record onFail");
                } else {
                    failedResult = null;
                    Log.w(TAG, "record onSucc");
                    // On success the error fields, with their success code, are sent under
                    // EVENT_STOP. This is how a stop request gets its answer when recording went
                    // normally, since stop itself then sends nothing.
                    convertAddGSDKError(data, result.getGsdkError());
                    GBridgeManager.sendEvent(mTunnel, EVENT_STOP, data);
                }
            }

            @Override
            public void onPrepareResult(boolean result) {
                JSONObject data = new JSONObject();
                // The permission reply always carries code 0; whether access was granted travels
                // only in isGranted.
                convertAddGSDKError(data, new GSDKError(0, ""));
                BaseModule.add(data, "isGranted", result);
                GBridgeManager.sendEvent(mTunnel, EVENT_PREPARE, data);
            }
        });
    }

    /**
     * 开启录制
     */
    @GBridgeMethod(callName = "requestStartScreenRecord", sync = true)
    public String start(@GBridgeParam("data") JSONObject json) {
        // Sync call that returns recorder's string for the started recording. Every key is read
        // with a get method, so a missing or mistyped key throws JSONException. That, and any
        // other failure, reaches the caller as a RuntimeException wrapping the cause.
        SdkLog.i(TAG, "replay start");

        try {
            int qualityIndex = json.getInt("quality");
            int fps = json.getInt("fps");
            int audioEngineType = json.getInt("audioEngineType");
            String audioFilePath = json.getString("audioFilePath");
            long audioOffset = json.getLong("audioOffset");
            long videoOffset = json.getLong("videoOffset");

            // quality is used as an ordinal index into Quality.values(), so -1 or a number past
            // the last constant throws ArrayIndexOutOfBoundsException. audioEngineType goes
            // through AudioEngineType.fromInt instead.
            RecordConfig recordConfig = new RecordConfig(
                Quality.values()[qualityIndex],
                fps,
                AudioEngineType.fromInt(audioEngineType),
                audioOffset,
                videoOffset,
                audioFilePath);

            // recorder is the static service assigned in prepare; its return value is passed
            // straight back as the sync result.
            return recorder.startScreenRecord(recordConfig);

        } catch (Exception e) {
            throw new RuntimeException("C# 层传入的参数的不对", e);
        }
    }

    /**
     * Async variant of start that also needs a roundId. It returns nothing to the caller and
     * writes the start result only to the log, so the caller cannot see whether the round started.
     */
    @GBridgeMethod(callName = "requestStartScreenRecordInAndroid12")
    public void startInAndroid12(@GBridgeParam("data") JSONObject json) {
        SdkLog.i(TAG, "replay start");

        try {
            int qualityIndex = json.getInt("quality");
            int fps = json.getInt("fps");
            int audioEngineType = json.getInt("audioEngineType");
            String audioFilePath = json.getString("audioFilePath");
            long audioOffset = json.getLong("audioOffset");
            long videoOffset = json.getLong("videoOffset");
            long roundId = json.getLong("roundId");

            RecordConfig recordConfig = new RecordConfig(
                    Quality.values()[qualityIndex],
                    fps,
                    AudioEngineType.fromInt(audioEngineType),
                    audioOffset,
                    videoOffset,
                    audioFilePath);

            // startScreenRecord is called while the log message is built, so this single line both
            // starts the round and logs its result. Removing the log statement would also remove
            // the start.
            SdkLog.i(TAG, "requestStartScreenRecord roundId: " + roundId +" , r = " +recorder.startScreenRecord(roundId, recordConfig));

        } catch (Exception e) {
            throw new RuntimeException("C# 层传入的参数的不对", e);
        }
    }

    /**
     * 在主线程异步开启录制，立即返回空字符串。
     */
    public static String startInAndroidReflect(String json) {
        // Not a bridge method. It is static, so it can be called without a module instance, and it
        // only reads the static recorder. The work is posted to the main Looper and "" is returned
        // at once, before the recording has started.
        Log.i(TAG, "startInAndroidReflect: " + json);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing runs inside the posted Runnable, so malformed JSON, missing keys or
                    // an unset recorder are caught by the Throwable handler. They are only printed
                    // and never reported back to the caller.
                    JSONObject data = new JSONObject(json);
                    int qualityIndex = data.getInt("quality");
                    int fps = data.getInt("fps");
                    int audioEngineType = data.getInt("audioEngineType");
                    String audioFilePath = data.getString("audioFilePath");
                    long audioOffset = data.getLong("audioOffset");
                    long videoOffset = data.getLong("videoOffset");
                    long roundId = data.getLong("roundId");

                    RecordConfig recordConfig = new RecordConfig(
                            Quality.values()[qualityIndex],
                            fps,
                            AudioEngineType.fromInt(audioEngineType),
                            audioOffset,
                            videoOffset,
                            audioFilePath);

                    Log.i(TAG, "startInAndroidReflect result roundId: " + roundId +
                            " , r = " +recorder.startScreenRecord(roundId, recordConfig));
                }catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });

        return "";
    }

    /**
     * 结束录制
     */
    @GBridgeMethod(callName = "requestStopScreenRecord")
    public void stop() {
        // With no stored failure, only stopScreenRecord is called, and the EVENT_STOP reply comes
        // later from prepare's callback. With a stored failure the recorder is left alone and the
        // stored error is sent under EVENT_STOP right away.
        SdkLog.i(TAG, "replay stop");
        GBridgeManager.registerEvent(mTunnel, EVENT_STOP);

        JSONObject data = new JSONObject();
        if (failedResult == null) {
            recorder.stopScreenRecord();
        } else {
            Log.w(TAG, "start is false, stop is useless.");

            if (failedResult != null) {
                convertAddGSDKError(data, failedResult.getGsdkError());
            } else {
                convertAddGSDKError(data, new GSDKError(-129999, "开始录制时就失败了，可能用户没有给权限，可能改机型不支持录屏。"));
            }

            GBridgeManager.sendEvent(mTunnel, EVENT_STOP, data);

        }
        // Reset on both paths, so the next round starts without a stored failure even if prepare
        // is not called again.
        failedResult = null;
    }

    /**
     * 获取本轮录制的源视频
     */
    @GBridgeMethod(callName = "requestGetRecordSourceVideo")
    public void getRecordVideo(@GBridgeParam("roundId") String roundRecordId) {
        // Replies under EVENT_GET_VIDEO plus the round id. The source video is fetched only when
        // prepare has set recorder and no failure is stored. Otherwise the reply carries the
        // stored error, or code -129999 when recorder is still unset.
        SdkLog.i(TAG, "getRecordVideo");

        GBridgeManager.registerEvent(mTunnel, EVENT_GET_VIDEO + safeString(roundRecordId));

        JSONObject data = new JSONObject();
        // ProcessId is added before the branch, so every reply, success or error, names the round
        // it answers.
        BaseModule.add(data, "ProcessId", roundRecordId);
        if (recorder != null && failedResult == null) {

            recorder.getRecordSourceVideo(roundRecordId, new GetRecordVideoCallback() {
                @Override
                public void onResult(@NotNull RecordVideoResult result) {
                    BaseModule.add(data, "videoPath", result.getVideoPath());
                    convertAddGSDKError(data, result.getGsdkError());

                    GBridgeManager.sendEvent(mTunnel, EVENT_GET_VIDEO + safeString(roundRecordId), data);
                }
            });
        } else {

            if (failedResult != null) {
                convertAddGSDKError(data, failedResult.getGsdkError());
            } else {
                convertAddGSDKError(data, new GSDKError(-129999, "没开启视频录制或录制失败"));
            }

            GBridgeManager.sendEvent(mTunnel, EVENT_GET_VIDEO + safeString(roundRecordId), data);
        }
    }

    @GBridgeMethod(callName = "requestDownloadMaterial")
    public void downloadMaterial() {
        // Both events use fixed names, so overlapping downloads share them. The result object and
        // the progress object are each created once per request and written to by every callback
        // of that request.
        SdkLog.i(TAG, "requestDownloadMaterial");
        JSONObject data = new JSONObject();

        GBridgeManager.registerEvent(mTunnel, EVENT_DOWNLOAD_MATERIAL_PROGRESS);
        GBridgeManager.registerEvent(mTunnel, EVENT_DOWNLOAD_MATERIAL_RESULT);

        JSONObject pData = new JSONObject();

        ServiceManager.get().getService(IScreenRecordService.class).downloadMaterial(new IDownloadMaterialCallback() {
            @Override
            public void onSuccess() {
                BaseModule.add(data, "success", true);
                GBridgeManager.sendEvent(mTunnel, EVENT_DOWNLOAD_MATERIAL_RESULT, data);
            }

            @Override
            public void onError(@NotNull GSDKError error) {
                BaseModule.add(data, "success", false);
                convertAddGSDKError(data, error);
                GBridgeManager.sendEvent(mTunnel, EVENT_DOWNLOAD_MATERIAL_RESULT, data);
            }

            @Override
            public void onProgress(float progress) {
                BaseModule.add(pData, "progress", progress);
                GBridgeManager.sendEvent(mTunnel, EVENT_DOWNLOAD_MATERIAL_PROGRESS, pData);
            }
        });
    }

    /**
     * 根据 battleIds 批量查询私有云集锦状态
     */
    @GBridgeMethod(callName = "replayCloudBattleStatus")
    public void queryBattleHighlightStatus(@GBridgeParam("battleIds") String id, @GBridgeParam GBridgeContext context) {
        // battleIds arrives as one comma-separated string: "b1,b2" becomes [b1, b2]. String.split
        // drops trailing empty pieces, so "b1,b2," gives the same two ids. A null string throws
        // inside the try and leaves an empty list. The reply holds the five error fields plus
        // statusMap.
        ArrayList<String> battleIds;
        try {
            battleIds = new ArrayList<>(Arrays.asList(id.split(",")));
        }catch (Throwable e) {
            e.printStackTrace();
            battleIds = new ArrayList<>();
        }
        ServiceManager.get().getService(ICloudRecordService.class).queryBattleHighlightStatus(battleIds, new CloudBattleHighlightStatusCallback() {
            @Override
            public void onResult(@NotNull CloudRecordError error, @NotNull JSONObject statusMap) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "code", error.getCode());
                BaseModule.add(data, "message", error.getMessage());
                BaseModule.add(data, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(data, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(data, "additionalInfo", error.getAdditionalInfo());
                BaseModule.add(data, "statusMap", statusMap);
                context.callBackResult(data);
            }
        });
    }

    /**
     * 根据 aliasIds 拉取私有云视频信息
     */
    @GBridgeMethod(callName = "replayCloudVideoInfoList")
    public void replayCloudVideoInfoList(@GBridgeParam("aliasIds") String alias, @GBridgeParam GBridgeContext context) {

        // A null or empty aliasIds string yields an empty list rather than the single empty id
        // that "".split(",") would give. infoList holds the returned records serialized by
        // JsonMapper.
        SdkLog.i(TAG, "replayCloudVideoInfoList");

        String[] aliasIdList = null;

        if (alias != null && !alias.isEmpty()) {
            aliasIdList = alias.split(",");
        }

        List<String> aliasIds = aliasIdList != null ? Arrays.asList(aliasIdList) : new ArrayList<String>();

        ServiceManager.get().getService(ICloudRecordService.class).fetchCloudRecordWithAliasIds(aliasIds, new CloudVideoResultCallback() {
            @Override
            public void onResult(@NotNull CloudRecordError error, @NotNull String taskId, @NotNull List<CloudRecordResult> videos) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "code", error.getCode());
                BaseModule.add(data, "message", error.getMessage());
                BaseModule.add(data, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(data, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(data, "additionalInfo", error.getAdditionalInfo());
                BaseModule.add(data, "infoList", JsonMapper.toJson(videos));
                context.callBackResult(data);
            }
        });
    }

    /**
     * 删除私有云视频
     */
    @GBridgeMethod(callName = "requestDeleteCloudVideo")
    public void requestDeleteCloudVideo(@GBridgeParam("data") JSONObject aliasInfo, @GBridgeParam GBridgeContext context) {

        // gAid defaults to "" when absent, and "".split(",") yields one empty string, so the
        // service then receives a one-element list. The reply carries only the five error fields.
        SdkLog.i(TAG, "requestDeleteCloudVideo");

        ArrayList<String> aliasIdList = new ArrayList<>();
        String gAid = aliasInfo.optString("gAid");
        String[] split = gAid.split(",");

        ServiceManager.get().getService(ICloudRecordService.class).deleteCloudRecordWithAliasIds(Arrays.asList(split), new DeleteCloudVideoCallback() {
            @Override
            public void onResult(@NotNull CloudRecordError error) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "code", error.getCode());
                BaseModule.add(data, "message", error.getMessage());
                BaseModule.add(data, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(data, "extraErrorMessage", error.getExtraErrorMessage());
                BaseModule.add(data, "additionalInfo", error.getAdditionalInfo());
                context.callBackResult(data);
            }
        });
    }

    /**
     * 删除用户的视频记录
     */
    @GBridgeMethod(callName = "requestDeleteVideo")
    public void deleteVideoRecord(@GBridgeParam("data") JSONObject json, @GBridgeParam GBridgeContext context) {
        // Copies the camelCase JSON fields into the snake_case keys of the service request;
        // optString turns any missing field into "". The reply carries only the error fields.
        SdkLog.i(TAG, "deleteVideoRecord");
        Map<String, Object> vals = new HashMap<>();
        vals.put("sdk_open_id", json.optString("sdkOpenId"));
        vals.put("server_id", json.optString("serverId"));
        vals.put("role_id", json.optString("roleId"));

        String aid = json.optString("gAid");

        vals.put("alias_id", aid);
        ServiceManager.get().getService(IScreenRecordService.class).deleteVideoRecord(app.getApplication(), vals, new DeleteVideoRecordCallback() {
            @Override
            public void onResult(@NotNull GSDKError error) {
                JSONObject data = new JSONObject();
                convertAddGSDKError(data, error);
                context.callBackResult(data);
            }

        });
    }

    @GBridgeMethod(callName = "deleteLocalFile", sync = true)
    public boolean deleteLocalFile(@GBridgeParam("filePath") String filePath) {
        SdkLog.i(TAG, "queryVideoProgress");
        return ServiceManager.get().getService(IScreenRecordService.class).deleteLocalFile(filePath);
    }

    @GBridgeMethod(callName = "deleteTaskWithTaskId", sync = true)
    public boolean deleteTaskWithTaskId(@GBridgeParam("taskId") String taskId) {
        // The two services are tried in order with ||. The simple-process service is asked only
        // when the screen-record service returns false, so an id the first one accepts never
        // reaches the second. Pause and resume below follow the same order.
        SdkLog.i(TAG, "deleteTaskWithTaskId");
        return ServiceManager.get().getService(IScreenRecordService.class).deleteTaskWithId(taskId)
                || ServiceManager.get().getService(ISimpleProcessService.class).deleteTaskWithId(taskId);
    }

    @GBridgeMethod(callName = "pauseTaskWithTaskId", sync = true)
    public boolean pauseTaskWithTaskId(@GBridgeParam("taskId") String taskId) {
        SdkLog.i(TAG, "pauseTaskWithTaskId");
        return ServiceManager.get().getService(IScreenRecordService.class).pauseTaskWithId(taskId)
                || ServiceManager.get().getService(ISimpleProcessService.class).pauseTaskWithId(taskId);
    }

    @GBridgeMethod(callName = "resumeTaskWithTaskId", sync = true)
    public boolean resumeTaskWithTaskId(@GBridgeParam("taskId") String taskId) {
        SdkLog.i(TAG, "resumeTaskWithTaskId");
        return ServiceManager.get().getService(IScreenRecordService.class).resumeTaskWithId(taskId)
                || ServiceManager.get().getService(ISimpleProcessService.class).resumeTaskWithId(taskId);
    }

    @GBridgeMethod(callName = "requestCurrentRecordingDuration", sync = true)
    public long fetchCurrentRecordingTimestamp() {
        // Returns 0 before prepare has assigned recorder, so a caller cannot tell "not prepared"
        // apart from a zero duration.
        SdkLog.i(TAG,"fetchCurrentRecordingTimestamp");
        if (recorder == null) {
            return 0;
        } else {
            return recorder.fetchCurrentRecordingTimestamp();
        }
    }


    @GBridgeMethod(callName = "isSupportInnerRecord", sync = true)
    public boolean isSupportInnerRecord() {
        SdkLog.i(TAG,"isSupportInnerRecord");
        return ServiceManager.get().getService(IScreenRecordService.class).isSupportInnerRecord();
    }

    @GBridgeMethod(callName = "requestClearMaterialCache")
    public void clearMaterialCache() {
        // Fire and forget: no event or callback reports when clearing finishes.
        SdkLog.i(TAG, "clearMaterialCache");
        IScreenRecordService service = ServiceManager.get().getService(IScreenRecordService.class);
        service.clearCache();
    }
    @GBridgeMethod(callName = "requestCalculateCacheSize")
    public void requestCalculateCacheSize(@GBridgeParam GBridgeContext context) {
        // Replies with a map holding only size, the cache size the service reports as a long.
        SdkLog.i(TAG, "clearMaterialCache");
        IScreenRecordService service = ServiceManager.get().getService(IScreenRecordService.class);
        service.calculateCacheSize(new ICalculateCacheCallback() {
            @Override
            public void onResult(long cacheSize) {
                Map<String, Object> result = new HashMap<>();
                result.put("size", cacheSize);
                context.callBackResult(result);
            }
        });
    }

    @GBridgeMethod(callName = "requestResourceNeedUpdate")
    public void requestResourceNeedUpdate(@GBridgeParam GBridgeContext context) {
        // One map serves both outcomes. onError fills it with the error fields through the Map
        // overload of convertAddGSDKError, and onResult fills it with needUpdate and size, so an
        // error reply has no needUpdate key and a normal reply has no code.
        SdkLog.i(TAG, "requestResourceNeedUpdate");
        Map data = new HashMap<String, Object>();
        IScreenRecordService service = ServiceManager.get().getService(IScreenRecordService.class);
        service.requestNeedUpdate(new INeedUpdateCallback() {
            @Override
            public void onError(@NotNull GSDKError error) {
                convertAddGSDKError(data, error);
                context.callBackResult(data);
            }

            @Override
            public void onResult(boolean needUpdate, long size) {
                data.put("needUpdate", needUpdate);
                data.put("size", size);
                context.callBackResult(data);
            }
        });
    }

    @GBridgeMethod(callName = "requestGenerateHighlightTask", sync = true)
    public String generateHighlightTask(@GBridgeParam("processConfig") JSONObject json) {
        // Sync call. infoJson, processType, serverId, roleId, videoPath and uploadMaxSpeed are
        // required; the offsets default to 0, and audioPath and extraInfo default to "". Unlike
        // start, a bad argument does not throw to the caller: it is logged and "" is returned.
        try {
            String infoJson = json.getString("infoJson");
            int processType = json.getInt("processType");
            int serverId = json.getInt("serverId");
            String roleId = json.getString("roleId");
            String videoPath = json.getString("videoPath");
            long videoOffset = json.optLong("videoOffset", 0L);
            String audioPath = json.optString("audioPath");
            long audioOffset = json.optLong("audioOffset", 0L);
            // picturePaths is an optional object copied key by key into a string map. Non-string
            // values are turned into text by optString, and a missing object leaves the map empty.
            JSONObject picturePathsJs = json.optJSONObject("picturePaths");
            Map<String, String> picturePaths = new HashMap<>();
            if (picturePathsJs != null) {
                Iterator<String> keys = picturePathsJs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    picturePaths.put(key, picturePathsJs.optString(key));
                }
            }
            String extraInfo = json.optString("extraInfo");
            int uploadMaxSpeed = json.getInt("uploadMaxSpeed");

            // processType is mapped with CutMode.fromInt. The constructor takes audioOffset before
            // videoOffset, so the order here matters when the arguments change.
            ProcessConfig config = new ProcessConfig(infoJson, CutMode.fromInt(processType), videoPath, audioPath,
                    serverId, roleId, uploadMaxSpeed, audioOffset, videoOffset, picturePaths, extraInfo);
            return ServiceManager.get().getService(IScreenRecordService.class).generateHighlightTask(config);
        } catch (Exception e) {
            Log.e(TAG, "C# 层传入的参数的不对", e);
            return "";
        }
    }


    // 当前检测此录屏是否存在集锦片段
    @GBridgeMethod(callName = "requestIsExistHighlightVideo")
    public void hasKeyMoment(@GBridgeParam("taskId") String localRecordId) {
        // Replies under EVENT_HAS_KEY_MOMENT plus the task id. Without the process service, the
        // fallback reply still carries exist, templateExtras and rangeList, all empty, so the
        // receiver sees the same keys as in a normal reply.
        SdkLog.i(TAG, "hasKeyMoment");
        GBridgeManager.registerEvent(mTunnel, EVENT_HAS_KEY_MOMENT + safeString(localRecordId));
        JSONObject data = new JSONObject();

        IRecordProcessService service = ServiceManager.get().getService(IRecordProcessService.class);
        if (service == null) {
            // fallback
            convertAddGSDKError(data, new GSDKError(-129999, "请引入 process 模块! "));
            BaseModule.add(data, "exist", false);
            BaseModule.add(data, "templateExtras", JsonMapper.toJson(new ArrayList<String>()));
            BaseModule.add(data,"rangeList", new JSONArray());
            GBridgeManager.sendEvent(mTunnel, EVENT_HAS_KEY_MOMENT + safeString(localRecordId), data);
        } else {
            service.hasKeyMoment(localRecordId, new QueryKeyMomentCallback() {
                @Override
                public void onResult(@NotNull GSDKError error, boolean exist, @NotNull List<String> templateExtras, @NotNull List<String> serverIds, @NotNull List<ReplayRangeInfo> rangeWithListRes) {
                    Log.w(TAG, "check key moment returns");
                    convertAddGSDKError(data, error);
                    BaseModule.add(data, "exist", exist);

                    BaseModule.add(data, "templateExtras", JsonMapper.toJson(templateExtras));

                    // Each ReplayRangeInfo becomes one object. The range's unique name is sent
                    // under the key info, beside its start, end, highlightName and aliasId.
                    JSONArray rangeList = new JSONArray();
                    for (ReplayRangeInfo rangeInfo : rangeWithListRes) {
                        JSONObject one = new JSONObject();
                        BaseModule.add(one, "startTime", rangeInfo.getStartTime());
                        BaseModule.add(one, "endTime", rangeInfo.getEndTime());
                        BaseModule.add(one, "info", rangeInfo.getUniqueName());
                        BaseModule.add(one, "highlightName", rangeInfo.getHighlightName());
                        BaseModule.add(one, "aliasId", rangeInfo.getAliasId());
                        rangeList.put(one);
                    }
                    BaseModule.add(data,"rangeList", rangeList);

                    GBridgeManager.sendEvent(mTunnel, EVENT_HAS_KEY_MOMENT + safeString(localRecordId), data);
                }
            });
        }
    }

    /**
     * 检测此录屏是否存在集锦图片
     */
    @GBridgeMethod(callName = "requestIsExistHighlightPictures")
    public void hasPictureList(@GBridgeParam("taskId") String localRecordId) {
        // Same fallback pattern as hasKeyMoment, with aliasId and pictures as the keys. The
        // picture list is serialized with JsonMapper rather than built by hand.
        SdkLog.i(TAG, "hasPictureList");
        GBridgeManager.registerEvent(mTunnel, EVENT_HAS_PICTURES + safeString(localRecordId));
        JSONObject data = new JSONObject();

        IRecordProcessService service = ServiceManager.get().getService(IRecordProcessService.class);
        if (service == null) {
            // fallback
            convertAddGSDKError(data, new GSDKError(-129999, "请引入 process 模块! "));
            BaseModule.add(data, "exist", false);
            BaseModule.add(data, "aliasId", "");
            BaseModule.add(data, "pictures", new JSONArray());
            GBridgeManager.sendEvent(mTunnel, EVENT_HAS_PICTURES + safeString(localRecordId), data);
        } else {
            service.hasPictureList(localRecordId, new QueryPictureListCallback() {
                @Override
                public void onResult(@NotNull GSDKError error, boolean exist, @NotNull String aliasId, @NotNull List<String> pictures) {
                    SdkLog.i(TAG, "hasPictureList onResult");
                    convertAddGSDKError(data, error);
                    BaseModule.add(data, "exist", exist);
                    BaseModule.add(data, "aliasId", aliasId);
                    BaseModule.add(data, "pictures", JsonMapper.toJson(pictures));
                    GBridgeManager.sendEvent(mTunnel, EVENT_HAS_PICTURES + safeString(localRecordId), data);
                }
            });
        }
    }


    // 当前检测此录屏是否存在集锦片段
    @GBridgeMethod(callName = "requestIsExistCollectionRanges")
    public void hasCollection(@GBridgeParam("taskId") String localRecordId) {
        // Differs from hasKeyMoment in its reply shape: a single aliasId sits at top level and
        // there is no templateExtras. The ranges are converted the same way, with the unique name
        // under info.
        SdkLog.i(TAG, "hasCollection");
        GBridgeManager.registerEvent(mTunnel, EVENT_HAS_COLLECTION + safeString(localRecordId));
        JSONObject data = new JSONObject();

        IRecordProcessService service = ServiceManager.get().getService(IRecordProcessService.class);
        if (service == null) {
            // fallback
            convertAddGSDKError(data, new GSDKError(-129999, "请引入 process 模块! "));
            BaseModule.add(data, "exist", false);
            BaseModule.add(data, "aliasId", "");
            BaseModule.add(data, "rangeList", new JSONArray());
            GBridgeManager.sendEvent(mTunnel, EVENT_HAS_COLLECTION + safeString(localRecordId), data);
        } else {
            service.hasCollection(localRecordId, new QueryCollectionCallback() {
                @Override
                public void onResult(@NotNull GSDKError error, boolean exist, @NotNull String aliasId, @NotNull String serverId, @NotNull List<ReplayRangeInfo> rangeWithListRes) {
                    SdkLog.i(TAG, "hasCollection onResult");
                    convertAddGSDKError(data, error);
                    BaseModule.add(data, "exist", exist);
                    BaseModule.add(data, "aliasId", aliasId);

                    JSONArray rangeList = new JSONArray();

                    for (ReplayRangeInfo rangeInfo : rangeWithListRes) {
                        JSONObject one = new JSONObject();
                        BaseModule.add(one, "startTime", rangeInfo.getStartTime());
                        BaseModule.add(one, "endTime", rangeInfo.getEndTime());
                        BaseModule.add(one, "info", rangeInfo.getUniqueName());
                        BaseModule.add(one, "highlightName", rangeInfo.getHighlightName());
                        BaseModule.add(one, "aliasId", rangeInfo.getAliasId());
                        rangeList.put(one);
                    }

                    BaseModule.add(data, "rangeList", rangeList);

                    GBridgeManager.sendEvent(mTunnel, EVENT_HAS_COLLECTION + safeString(localRecordId), data);
                }
            });
        }
    }

    @GBridgeMethod(callName = "requestTraceId", sync = true)
    public String getReplayTraceId(@GBridgeParam("taskId") String localRecordId) {
        SdkLog.i(TAG, "getReplayTraceId");
        return ServiceManager.get().getService(IScreenRecordService.class).getReplayTrackIdForTask(localRecordId);
    }


    @GBridgeMethod(callName = "requestGetWebTraffic")
    public void getWebTraffic(@GBridgeParam("taskId") String localRecordId, @GBridgeParam("funcType") int type) {
        // funcType goes through int2FuncType, so 1 selects SAVE_TO_SERVER and any other number
        // selects PROCESS.
        SdkLog.i(TAG, "getWebTraffic");
        GBridgeManager.registerEvent(mTunnel, EVENT_GET_WEB_TRAFFIC + safeString(localRecordId));
        JSONObject data = new JSONObject();

        IRecordProcessService service = ServiceManager.get().getService(IRecordProcessService.class);

        if (service == null) {
            // fallback
            convertAddGSDKError(data, new GSDKError(-129999, "请引入 process 模块!"));
            BaseModule.add(data, "succ", false);
            GBridgeManager.sendEvent(mTunnel, EVENT_GET_WEB_TRAFFIC + safeString(localRecordId), data);
        } else {

            service.getWebTraffic(localRecordId, int2FuncType(type), new WebTrafficCallback() {
                @Override
                public void onResult(boolean result, float traffic) {

                    BaseModule.add(data, "succ", result);
                    BaseModule.add(data, "traffic", traffic);

                    // The code is always 0 on this path. Whether the query worked travels in succ,
                    // and traffic holds the value the service reported.
                    convertAddGSDKError(data, new GSDKError(0, "success"));

                    GBridgeManager.sendEvent(mTunnel, EVENT_GET_WEB_TRAFFIC + safeString(localRecordId), data);

                }
            });
        }
    }

    @GBridgeMethod(callName = "requestShareHighlightVideoBehind")
    public void shareContentBehind(@GBridgeParam("localVideoPath") String videoPath,
                                   @GBridgeParam("aId") String aId,
                                   @GBridgeParam("title") String title,
                                   @GBridgeParam("shareId") String shareId,
                                   @GBridgeParam("serverId") int serverId,
                                   @GBridgeParam("roleId") String roleId,
                                   @GBridgeParam("hashTag") String hashTag,
                                   @GBridgeParam("anchor") boolean isAnchor) {
        // Sends two events, both suffixed with aId: the final result, and a status event each time
        // the share flow reports a status, carrying only status.mValue. hashTag is
        // comma-separated; a null or empty value gives no tags.
        SdkLog.i(TAG, "shareContentBehind");
        GBridgeManager.registerEvent(mTunnel, EVENT_SHARE_BEHIND + safeString(aId));
        GBridgeManager.registerEvent(mTunnel, EVENT_SHARE_BEHIND_STATUS + safeString(aId));
        JSONObject data = new JSONObject();

        ArrayList<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(hashTag)) {
            tags.addAll(Arrays.asList(hashTag.split(",")));
        }

        IScreenRecordService screenRecordService = ServiceManager.get().getService(IScreenRecordService.class);

        screenRecordService.shareVideoBehind(app.getCurrentActivity(),
                videoPath, aId, shareId, serverId, roleId, title, tags, isAnchor, new TTShareEventCallback.EmptyShareEventCallBack() {
                    @Override
                    public void onShareResultEvent(TTShareResult ttShareResult) {
                        convertAddGSDKError(data, ttShareResult.error);
                        GBridgeManager.sendEvent(mTunnel, EVENT_SHARE_BEHIND + safeString(aId), data);
                    }

                    @Override
                    public void onStatusEvent(TTShareStatus status) {
                        JSONObject serializedStatusEvent = new JSONObject();
                        BaseModule.add(serializedStatusEvent, "status", status.mValue);
                        GBridgeManager.sendEvent(mTunnel, EVENT_SHARE_BEHIND_STATUS + safeString(aId), serializedStatusEvent);
                    }
                });
    }

    @GBridgeMethod(callName = "requestReplayShareBehindEnable", sync = true)
    public boolean shareBehindEnable() {
        return ServiceManager.get().getService(IScreenRecordService.class).shareBehindEnable();

    }

    @GBridgeMethod(callName = "requestShareHighlightVideo")
    public void shareVideo(@GBridgeParam("localVideoPath") String videoPath,
                           @GBridgeParam("aId") String aId,
                           @GBridgeParam("shareId") String shareId,
                           @GBridgeParam("serverId") int serverId,
                           @GBridgeParam("roleId") String roleId,
                           @GBridgeParam("hashTag") String hashTag) {

        // Like shareContentBehind but without title or anchor flag and without status events; its
        // result event has no id suffix.
        SdkLog.i(TAG, "shareVideo");
        GBridgeManager.registerEvent(mTunnel, EVENT_SHARE);
        JSONObject data = new JSONObject();

        ArrayList<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(hashTag)) {
            tags.addAll(Arrays.asList(hashTag.split(",")));
        }

        IScreenRecordService screenRecordService = ServiceManager.get().getService(IScreenRecordService.class);


        screenRecordService.shareVideo(app.getCurrentActivity(),
                videoPath, aId, shareId, serverId, roleId, tags, new TTShareEventCallback.EmptyShareEventCallBack() {
            @Override
            public void onShareResultEvent(TTShareResult ttShareResult) {
                convertAddGSDKError(data, ttShareResult.error);
                GBridgeManager.sendEvent(mTunnel, EVENT_SHARE, data);
            }
        });
    }

    @GBridgeMethod(callName = "requestShareInfo")
    public void requestShareInfo(@GBridgeParam("data") JSONObject json, @GBridgeParam GBridgeContext context) {
        // Without the process service the reply has an empty shareInfo and no shareId key.
        // serverId defaults to 0, and extra is null when absent from the JSON.
        SdkLog.i(TAG, "requestShareInfo");
        IRecordProcessService service = ServiceManager.get().getService(IRecordProcessService.class);
        JSONObject data = new JSONObject();
        if (service == null) {
            convertAddGSDKError(data, new GSDKError(-129999, "请引入 process 模块! "));
            BaseModule.add(data, "shareInfo", "");
            context.callBackResult(data);
        } else {
            int serverId = json.optInt("serverId");
            service.queryShareInfo(json.optString("roleId"), serverId, json.optString("aliasId"),
                    json.optJSONObject("extra"), new QueryShareInfoCallback() {
                @Override
                public void onResult(@NotNull GSDKError error, @NotNull String shareInfo, @NotNull String shareId) {
                    convertAddGSDKError(data, error);
                    BaseModule.add(data, "shareInfo", shareInfo);
                    BaseModule.add(data, "shareId", shareId);
                    context.callBackResult(data);
                }
            });
        }
    }


    /**
     * 获取精彩画面列表
     */
    @GBridgeMethod(callName = "requestProcessHighlightVideos")
    public void postRecordProcess(@GBridgeParam("taskId") String localRecordId) {
        // Both events carry the task id suffix. data is pre-filled with taskId and an empty
        // arrVideoRetInfo, so the stored-failure reply and a failed service result still contain
        // an array.
        SdkLog.i(TAG, "postRecordProcess");
        GBridgeManager.registerEvent(mTunnel, EVENT_PROCESS + safeString(localRecordId));
        GBridgeManager.registerEvent(mTunnel, EVENT_PROCESS_PROGRESS + safeString(localRecordId));

        JSONObject data = new JSONObject();
        BaseModule.add(data, "taskId", localRecordId);
        BaseModule.add(data, "arrVideoRetInfo", new JSONArray());

        // A failure kept from prepare short-circuits processing and is sent back at once, with no
        // call to the service.
        if (failedResult != null) {
            convertAddGSDKError(data, failedResult.getGsdkError());
            GBridgeManager.sendEvent(mTunnel, EVENT_PROCESS + safeString(localRecordId), data);
        } else {
            IScreenRecordService recordService = ServiceManager.get().getService(IScreenRecordService.class);

            recordService.postRecordProcess(localRecordId, new PostProcessCallback() {
                @Override
                public void onResult(PostProcessResult result) {
                    try {
                        convertAddGSDKError(data, result.getGsdkError());
                        // Videos are converted with convertToJson only for a successful result; an
                        // error reply keeps the empty array.
                        if (result.getGsdkError().isSuccess()) {
                            JSONArray arrVideoInfo = new JSONArray();

                            ConvertResult[] videos = result.getVideos();

                            for (ConvertResult one : videos) {
                                JSONObject cur = convertToJson(one);
                                arrVideoInfo.put(cur);
                            }
                            BaseModule.add(data, "arrVideoRetInfo", arrVideoInfo);
                        }
                        GBridgeManager.sendEvent(mTunnel, EVENT_PROCESS + safeString(localRecordId), data);
                    } catch (Exception e) {
                        // A JSONException from convertToJson is caught here and only logged.
                        // Because sendEvent sits inside the same try, that result is then not
                        // sent.
                        SdkLog.e(TAG, e.getMessage());
                    }
                }

                @Override
                public void onProgress(float progress) {
                    sendProgress(EVENT_PROCESS_PROGRESS + safeString(localRecordId), progress);
                }
            });
        }
    }

    @GBridgeMethod(callName = "requestSimpleComplexProcess", sync = true)
    public String requestSimpleComplexProcess(@GBridgeParam("videoList") JSONArray videoArr,
                                              @GBridgeParam("bgmList") JSONArray bgmArr,
                                              @GBridgeParam("outputInfo") JSONObject gSimpleOutputInfo) {
        // Sync call that returns whatever simpleAddBGM returns; the output path comes later under
        // the unsuffixed result event. Videos, music and output settings are parsed in separate
        // try blocks, so a failure in one leaves the others intact.
        SdkLog.i(TAG, "requestSimpleComplexProcess");
        GBridgeManager.registerEvent(mTunnel, EVENT_SIMPLE_COMPLEX_PROGRESS);
        GBridgeManager.registerEvent(mTunnel, EVENT_SIMPLE_COMPLEX_RESULT);

        List<SimpleVideoInfo> videoList = new ArrayList<>();

        try {
            for (int i = 0; i < videoArr.length(); i++) {
                JSONObject info = videoArr.getJSONObject(i);

                String filePath = info.optString("filePath");
                // optDouble without a fallback returns NaN for a missing key, so an omitted
                // trimStartTime, trimDuration or volume reaches SimpleVideoInfo as NaN. The volume
                // is then narrowed to float.
                double trimStartTime = info.optDouble("trimStartTime");
                double trimDuration = info.optDouble("trimDuration");
                double volume = info.optDouble("volume");
                int scaleType = info.optInt("scaleType");

                JSONArray effectListJs = info.optJSONArray("effects");
                List<ISimpleAnimation> effectList = parseEffectInfo(effectListJs);

                SimpleVideoInfo videoInfo = new SimpleVideoInfo(
                    filePath,
                    trimStartTime,
                    trimDuration,
                    (float) volume,
                    SimpleVideoScaleType.Companion.fromInt(scaleType),
                    effectList);

                videoList.add(videoInfo);
            }
        } catch (Throwable e) {
            // An exception stops the loop: videos parsed before it stay in the list and later ones
            // are dropped. A null videoArr also ends up here, leaving an empty list.
            e.printStackTrace();
        }
        List<SimpleBGMInfo> bgmList = new ArrayList<>();

        try {
            // bgmArr may be null, which gives no background music. Each entry names the range of
            // video indexes it covers.
            if (bgmArr != null) {
                for (int i = 0; i < bgmArr.length(); i++) {
                    JSONObject info = bgmArr.getJSONObject(i);
                    String filePath = info.optString("filePath");
                    int startVideoIndex = info.optInt("startVideoIndex");
                    int endVideoIndex = info.optInt("endVideoIndex");
                    double volume = info.optDouble("volume");
                    boolean loop = info.optBoolean("loop");

                    SimpleBGMInfo bgmInfo = new SimpleBGMInfo(
                        filePath,
                        startVideoIndex,
                        endVideoIndex,
                        (float) volume,
                        loop);

                    bgmList.add(bgmInfo);

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        // If gSimpleOutputInfo is null, the setters below are skipped and these constructor values
        // remain. Otherwise each missing key is set to optInt's default 0.
        SimpleOutputInfo outputInfo = new SimpleOutputInfo(0, 30);

        try {
            int widthJs = gSimpleOutputInfo.optInt("width");
            int heightJs = gSimpleOutputInfo.optInt("height");
            int fps = gSimpleOutputInfo.optInt("fps");
            int sizeIndex = gSimpleOutputInfo.optInt("sizeIndex");
            int bitRate = gSimpleOutputInfo.optInt("bitRate");


            outputInfo.setWidth(widthJs);
            outputInfo.setHeight(heightJs);
            outputInfo.setFps(fps);
            outputInfo.setOutputSizeIndex(sizeIndex);
            outputInfo.setBitrate(bitRate);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        JSONObject data = new JSONObject();
        JSONObject progressJson = new JSONObject();
        ISimpleProcessService simpleService = ServiceManager.get().getService(ISimpleProcessService.class);
        return simpleService.simpleAddBGM(videoList, bgmList, outputInfo, new SimpleProcessCallback() {
            @Override
            public void onProgress(float progress) {
                // progressJson is created once per call and reused for every progress event of
                // that job.
                BaseModule.add(progressJson, "progress", progress);
                GBridgeManager.sendEvent(mTunnel, EVENT_SIMPLE_COMPLEX_PROGRESS, progressJson);
            }

            @Override
            public void onResult(@NotNull SimpleProcessResult ret) {
                convertAddGSDKError(data, ret.getGsdkError());
                BaseModule.add(data, "outputVideoPath", ret.getResultPath());
                GBridgeManager.sendEvent(mTunnel, EVENT_SIMPLE_COMPLEX_RESULT, data);

            }
        });

    }

    @GBridgeMethod(callName = "requestSimpleComplexProcessV2", sync = true)
    public String requestSimpleComplexProcessV2(@GBridgeParam("processInfo") JSONObject customizeInfo) {
        // Same reply shape as requestSimpleComplexProcess, under the V2 names. All input comes
        // from one processInfo object through parseLightProcessInfo, which also reads stickers and
        // a background fill.
        SdkLog.i(TAG, "requestSimpleComplexProcessV2");
        GBridgeManager.registerEvent(mTunnel, EVENT_SIMPLE_COMPLEX_V2_PROGRESS);
        GBridgeManager.registerEvent(mTunnel, EVENT_SIMPLE_COMPLEX_V2_RESULT);

        JSONObject data = new JSONObject();
        JSONObject progressJson = new JSONObject();
        ISimpleProcessService simpleService = ServiceManager.get().getService(ISimpleProcessService.class);

        LightProcessInfo processInfo = parseLightProcessInfo(customizeInfo);
        return simpleService.lightProcess(processInfo, new SimpleProcessCallback() {
            @Override
            public void onProgress(float progress) {
                BaseModule.add(progressJson, "progress", progress);
                GBridgeManager.sendEvent(mTunnel, EVENT_SIMPLE_COMPLEX_V2_PROGRESS, progressJson);
            }

            @Override
            public void onResult(@NotNull SimpleProcessResult ret) {
                convertAddGSDKError(data, ret.getGsdkError());
                BaseModule.add(data, "outputVideoPath", ret.getResultPath());
                GBridgeManager.sendEvent(mTunnel, EVENT_SIMPLE_COMPLEX_V2_RESULT, data);
            }
        });
    }

    @GBridgeMethod(callName = "requestSimpleProcessPreviewToken", sync = true)
    public String requestSimpleProcessPreviewToken(@GBridgeParam("processInfo") JSONObject customizeInfo) {
        // Parses the same processInfo shape as the V2 call but only asks for a preview token. It
        // does this synchronously and registers no events.
        SdkLog.i(TAG, "requestSimpleProcessPreviewToken");

        LightProcessInfo processInfo = parseLightProcessInfo(customizeInfo);
        ISimpleProcessService simpleService = ServiceManager.get().getService(ISimpleProcessService.class);
        String previewToken = simpleService.generatePreviewToken(processInfo);

        return previewToken;
    }


    /**
     * 请求视频裁剪
     */
    @GBridgeMethod(callName = "requestSampleProcessVideo", sync = true)
    public String sampleProcessVideo(@GBridgeParam("videoPath") String videoPath,
                                     @GBridgeParam("videoOffset") long videoOffset,
                                     @GBridgeParam("audioPath") String audioPath,
                                     @GBridgeParam("audioOffset") long audioOffset,
                                     @GBridgeParam("rangeList") JSONArray rangeInfoArrayJSON) {

        // Without the simple service, an error is sent under the result event and "" is returned.
        // Otherwise each rangeList entry that is an object becomes a ReplayRangeInfo from
        // startTime and endTime cast to float. Non-object entries are skipped, and a missing time
        // becomes NaN.
        SdkLog.i(TAG, "sampleProcessVideo " + rangeInfoArrayJSON);
        GBridgeManager.registerEvent(mTunnel, EVENT_SAMPLE_PROCESS_VIDEO);
        GBridgeManager.registerEvent(mTunnel, EVENT_SIMPLE_PROCESS_PROGRESS);

        JSONObject data = new JSONObject();
        JSONObject progressData = new JSONObject();

        ISimpleProcessService simpleService = ServiceManager.get().getService(ISimpleProcessService.class);

        if (simpleService == null) {
            convertAddGSDKError(data, new GSDKError(-129999, "请引入 simple 模块！"));
            GBridgeManager.sendEvent(mTunnel, EVENT_SAMPLE_PROCESS_VIDEO, data);
            return "";
        }

        ArrayList<ReplayRangeInfo> rangeInfos = new ArrayList<>();
        for (int i = 0; i < rangeInfoArrayJSON.length(); i++) {
            JSONObject obj = rangeInfoArrayJSON.optJSONObject(i);
            if (obj != null) {
                rangeInfos.add(new ReplayRangeInfo(
                    (float) obj.optDouble("startTime"),
                    (float) obj.optDouble("endTime")));
            }
        }

        // The service takes audioPath, audioOffset and then videoOffset, which differs from this
        // method's parameter order. The merged path comes later under EVENT_SAMPLE_PROCESS_VIDEO.
        return simpleService.sampleProcessVideo(videoPath, audioPath, audioOffset, videoOffset, rangeInfos, new SampleCutResultCallback() {
            @Override
            public void onProgress(float progress) {
                BaseModule.add(progressData, "progress", progress);
                GBridgeManager.sendEvent(mTunnel, EVENT_SIMPLE_PROCESS_PROGRESS, progressData);
            }

            @Override
            public void onResult(@NotNull SampleCutResult result) {
                convertAddGSDKError(data, result.getGsdkError());
                BaseModule.add(data, "mergedVideoPath", result.getMergedVideoPath());
                GBridgeManager.sendEvent(mTunnel, EVENT_SAMPLE_PROCESS_VIDEO, data);

            }
        });

    }

    /**
     * 视频/图片 素材信息获取接口
     */
    @GBridgeMethod(callName = "requestAssetInfo", sync = true)
    public String requestAssetInfo(@GBridgeParam GBridgeContext context, @GBridgeParam("assetType") int assetType, @GBridgeParam("assetPath") String assetPath) {

        // Sync call. The reply is a JSON string with valid, assetWidth, assetHeight and
        // assetDuration, the last as getDurationS reports it. The asset type code goes through
        // SimpleAssetType.fromInt.
        SimpleAssetType type = SimpleAssetType.Companion.fromInt(assetType);


        ISimpleProcessService simpleService = ServiceManager.get().getService(ISimpleProcessService.class);
        SimpleAssetInfo assetInfo = simpleService.assetInfoForType(type, assetPath);

        JSONObject ret = new JSONObject();
        BaseModule.add(ret, "valid", assetInfo.isValid());
        BaseModule.add(ret, "assetWidth", assetInfo.getWidth());
        BaseModule.add(ret, "assetHeight", assetInfo.getHeight());
        BaseModule.add(ret, "assetDuration", assetInfo.getDurationS());
        return ret.toString();

    }


    /**
     * 请求视频裁剪
     */
    @GBridgeMethod(callName = "requestSimpleClipVideo", sync = true)
    public String simpleClipVideo(@GBridgeParam("videoPath") String videoPath,
                                  @GBridgeParam("videoOffset") long videoOffset,
                                  @GBridgeParam("audioPath") String audioPath,
                                  @GBridgeParam("audioOffset") long audioOffset,
                                  @GBridgeParam("rangeList") JSONArray rangeInfoArrayJSON) {

        // Parses ranges like sampleProcessVideo but asks for separate clips. The reply's
        // rangePaths is the clip list serialized by JsonMapper.
        SdkLog.i(TAG, "simpleClipVideo " + rangeInfoArrayJSON);
        GBridgeManager.registerEvent(mTunnel, EVENT_SIMPLE_CLIP_RESULT);
        GBridgeManager.registerEvent(mTunnel, EVENT_SIMPLE_CLIP_PROGRESS);

        JSONObject data = new JSONObject();
        JSONObject progressData = new JSONObject();
        ISimpleProcessService simpleService = ServiceManager.get().getService(ISimpleProcessService.class);

        if (simpleService == null) {
            convertAddGSDKError(data, new GSDKError(-129999, "请引入 simple 模块！"));
            GBridgeManager.sendEvent(mTunnel, EVENT_SIMPLE_CLIP_RESULT, data);
            return "";
        }

        ArrayList<ReplayRangeInfo> rangeInfos = new ArrayList<>();

        for (int i = 0; i < rangeInfoArrayJSON.length(); i++) {
            JSONObject obj = rangeInfoArrayJSON.optJSONObject(i);
            if (obj != null) {
                rangeInfos.add(new ReplayRangeInfo((float) obj.optDouble("startTime"), (float) obj.optDouble("endTime")));
            }
        }

        return simpleService.sampleClipVideo(videoPath, audioPath, audioOffset, videoOffset, rangeInfos, new SampleClipResultCallback() {
            @Override
            public void onResult(@NotNull SampleClipResult result) {
                convertAddGSDKError(data, result.getGsdkError());

                BaseModule.add(data, "rangePaths", JsonMapper.toJson(result.getClipList()));

                GBridgeManager.sendEvent(mTunnel, EVENT_SIMPLE_CLIP_RESULT, data);

            }

            @Override
            public void onProgress(float progress) {
                BaseModule.add(progressData, "progress", progress);
                GBridgeManager.sendEvent(mTunnel, EVENT_SIMPLE_CLIP_PROGRESS, progressData);

            }


        });

    }

    @GBridgeMethod(callName = "requestSimpleStickVideo", sync = true)
    public String requestSimpleStickVideo(@GBridgeParam("videoPath") String videoPath,
                                          @GBridgeParam("stickerList") JSONArray stickInfoListJs) {

        // stickerType 0 builds an image sticker through parseSimpleStickerInfo and 1 builds a text
        // sticker. Any other value, including the -1 default for a missing type, adds nothing.
        SdkLog.i(TAG, "requestSimpleStickVideo");
        GBridgeManager.registerEvent(mTunnel, EVENT_ADD_STICKER_PROGRESS);
        GBridgeManager.registerEvent(mTunnel, EVENT_ADD_STICKER_RESULT);
        List<ISimpleStickerInfo> stickerList = new ArrayList<>();

        try {

            for (int i = 0; i < stickInfoListJs.length(); i++) {
                JSONObject info = stickInfoListJs.getJSONObject(i);
                int type = info.optInt("stickerType", -1);

                ISimpleStickerInfo sticker = null;

                if (type == 0) {
                    sticker = parseSimpleStickerInfo(info);
                } else if (type == 1) {
                    // Text fields use explicit fallbacks, so nothing becomes NaN. x, y and width
                    // are truncated to int (x 12.7 gives 12), textSize falls back to 9, and
                    // alignmentMode goes through SimpleTextAlignmentMode.fromInt.
                    sticker = new SimpleTextInfo(

                            (float) info.optDouble("startTime", 0.0f),
                            (float) info.optDouble("duration", 0.0f),
                            (int) info.optDouble("x", 0.0f),
                            (int) info.optDouble("y", 0.0f),
                            info.optString("text", ""),
                            (float) info.optDouble("textSize", 9.0f),
                            info.optString("textColor", "#FF000000"),
                            (int) info.optDouble("width", 0.0f),
                            info.optString("fontPath", ""),
                            SimpleTextAlignmentMode.Companion.fromInt(info.optInt("alignmentMode", 0)));
                }

                if (sticker != null) {
                    // Angle and effects are set after construction, so they apply to both kinds of
                    // sticker.
                    double angle = info.optDouble("angle", 0.0f);

                    sticker.setAngle((float) angle);

                    List<ISimpleAnimation> stickerEffects = parseEffectInfo(info.optJSONArray("effects"));

                    sticker.setEffectList(stickerEffects);

                    stickerList.add(sticker);
                }

            }
        } catch (Throwable e) {
            // A failing entry stops parsing; stickers already in the list are still sent to
            // simpleAddSticker.
            e.printStackTrace();
        }


        JSONObject data = new JSONObject();
        JSONObject progressData = new JSONObject();
        ISimpleProcessService simpleService = ServiceManager.get().getService(ISimpleProcessService.class);
        return simpleService.simpleAddSticker(videoPath, stickerList, new SampleAddStickerCallback() {
            @Override
            public void onProgress(float progress) {
                BaseModule.add(progressData, "progress", progress);
                GBridgeManager.sendEvent(mTunnel, EVENT_ADD_STICKER_PROGRESS, progressData);
            }

            @Override
            public void onResult(@NotNull SampleStickerResult ret) {
                convertAddGSDKError(data, ret.getGsdkError());
                BaseModule.add(data, "outputVideoPath", ret.getResultPath());
                GBridgeManager.sendEvent(mTunnel, EVENT_ADD_STICKER_RESULT, data);
            }
        });

    }

    /**
     * Reads an image sticker with 0 fallbacks for position, size and timing. contentMode is mapped
     * with SimpleVideoScaleType.fromInt, and alpha defaults to 1.0 when absent.
     */
    private SampleStickerInfo parseSimpleStickerInfo(JSONObject info) {

        SampleStickerInfo sticker = new SampleStickerInfo(
            info.optString("imagePath", ""),
            (int) info.optDouble("x", 0.0f),
            (int) info.optDouble("y", 0.0f),
            (int) info.optDouble("width", 0.0f),
            (int) info.optDouble("height", 0.0f),
            (float) info.optDouble("startTime", 0.0f),
            (float) info.optDouble("duration", 0.0f),
            SimpleVideoScaleType.Companion.fromInt(info.optInt("contentMode", 0)));
        sticker.setAlpha((float) info.optDouble("alpha", 1.0f));
        return sticker;

    }

    /**
     * Maps each entry's type code to one effect object, comparing it with
     * SimpleEffectType.Companion.toInt for each kind. An unknown or missing type (-1) adds
     * nothing. A null array returns an empty list, never null.
     */
    private List<ISimpleAnimation> parseEffectInfo(JSONArray effectList) {
        List<ISimpleAnimation> animationList = new ArrayList<>();

        if (effectList != null) {

            for (int t = 0; t < effectList.length(); t++) {

                JSONObject animationJs = effectList.optJSONObject(t);
                int typeJs = animationJs.optInt("type", -1);

                ISimpleAnimation simpleEffect = null;

                // Translation, rotation and scale all read fillForward into keep (default true),
                // enableBounce (default false) and bounceRate (default 0.05). Offsets are
                // truncated to int, and scale factors default to 1.0.
                if (typeJs == SimpleEffectType.Companion.toInt(SimpleEffectType.TRANSLATION)) {
                    SimpleTranslationAnimation animation = new SimpleTranslationAnimation(

                        (float) animationJs.optDouble("start", 0.0f),
                        (float) animationJs.optDouble("duration", 0.0f),
                        (int) animationJs.optDouble("offsetX", 0.0f),
                        (int) animationJs.optDouble("offsetY", 0.0f)
                    );

                    simpleEffect = animation;
                    animation.setKeep(animationJs.optBoolean("fillForward", true));

                    animation.setEnableBounce(animationJs.optBoolean("enableBounce", false));
                    animation.setBounceRate(animationJs.optDouble("bounceRate", 0.05));
                } else if (typeJs == SimpleEffectType.Companion.toInt(SimpleEffectType.ROTATION)) {
                    SimpleRotationAnimation animation = new SimpleRotationAnimation(

                        (float) animationJs.optDouble("start", 0.0f),
                        (float) animationJs.optDouble("duration", 0.0f),
                        (float) animationJs.optDouble("angle", 0.0f)
                    );

                    simpleEffect = animation;
                    animation.setKeep(animationJs.optBoolean("fillForward", true));

                    animation.setEnableBounce(animationJs.optBoolean("enableBounce", false));
                    animation.setBounceRate(animationJs.optDouble("bounceRate", 0.05));


                } else if (typeJs == SimpleEffectType.Companion.toInt(SimpleEffectType.SCALE)) {
                    SimpleScaleAnimation animation = new SimpleScaleAnimation(

                        (float) animationJs.optDouble("start", 0.0f),
                        (float) animationJs.optDouble("duration", 0.0f),
                        (float) animationJs.optDouble("scaleX", 1.0f),
                        (float) animationJs.optDouble("scaleY", 1.0f)
                    );

                    simpleEffect = animation;
                    animation.setKeep(animationJs.optBoolean("fillForward", true));

                    animation.setEnableBounce(animationJs.optBoolean("enableBounce", false));
                    animation.setBounceRate(animationJs.optDouble("bounceRate", 0.05));
                } else if (typeJs == SimpleEffectType.Companion.toInt(SimpleEffectType.GRAY_FILTER)) {
                    // Gray, blur and pause effects take only start and duration.
                    SimpleGrayFilterEffect filter = new SimpleGrayFilterEffect(

                        (float) animationJs.optDouble("start", 0.0f),
                        (float) animationJs.optDouble("duration", 0.0f)
                    );

                    simpleEffect = filter;


                } else if (typeJs == SimpleEffectType.Companion.toInt(SimpleEffectType.GAUSSIAN_BLUR)) {

                    SimpleGaussianBlurFilterEffect filter = new SimpleGaussianBlurFilterEffect(

                        (float) animationJs.optDouble("start", 0.0f),
                        (float) animationJs.optDouble("duration", 0.0f)
                    );

                    simpleEffect = filter;


                } else if (typeJs == SimpleEffectType.Companion.toInt(SimpleEffectType.TIME_PAUSE)) {

                    SimpleTimePauseEffect filter = new SimpleTimePauseEffect(
                        (float) animationJs.optDouble("start", 0.0f),
                        (float) animationJs.optDouble("duration", 0.0f)
                    );

                    simpleEffect = filter;


                } else if (typeJs == SimpleEffectType.Companion.toInt(SimpleEffectType.TIME_SPEED)) {

                    // speedScale keeps double precision and defaults to 0 when absent.
                    SimpleTimeSpeedScaleEffect filter = new SimpleTimeSpeedScaleEffect(
                        (float) animationJs.optDouble("start", 0.0f),
                        (float) animationJs.optDouble("duration", 0.0f),
                        animationJs.optDouble("speedScale", 0.0f)
                    );

                    simpleEffect = filter;


                } else if (typeJs == SimpleEffectType.Companion.toInt(SimpleEffectType.TIME_CURVE_SPEED)) {

                    // Anchors are read in array order, with time and speed defaulting to 0. A
                    // missing or empty speedAnchors array yields an effect with no anchors.
                    List<SimpleTimeSpeedCurveScaleEffect.SimpleTimeSpeedAnchor> anchorList = new ArrayList<>();
                    JSONArray speedAnchors = animationJs.optJSONArray("speedAnchors");

                    if (speedAnchors != null && speedAnchors.length() > 0) {
                        for (int p = 0; p < speedAnchors.length(); p++) {
                            JSONObject anchorJS = speedAnchors.optJSONObject(p);

                            SimpleTimeSpeedCurveScaleEffect.SimpleTimeSpeedAnchor anchor = new SimpleTimeSpeedCurveScaleEffect.SimpleTimeSpeedAnchor();
                            anchor.setTime(anchorJS.optDouble("time", 0.0f));
                            anchor.setSpeed(anchorJS.optDouble("speed", 0.0f));

                            anchorList.add(anchor);
                        }
                    }

                    SimpleTimeSpeedCurveScaleEffect filter = new SimpleTimeSpeedCurveScaleEffect(anchorList);

                    simpleEffect = filter;


                }

                if (simpleEffect != null) {
                    animationList.add(simpleEffect);
                }
            }

        }
        return animationList;
    }

    /**
     * Builds a LightProcessInfo from four optional parts. Each missing part is replaced by an
     * empty array or object, and each is parsed in its own try block, so a failure in one part
     * leaves the others intact.
     */
    private LightProcessInfo parseLightProcessInfo(JSONObject customizeInfo) {
        JSONArray videoList = customizeInfo.optJSONArray("videoList");
        if (videoList == null) {
            videoList = new JSONArray();
        }

        JSONArray bgmList = customizeInfo.optJSONArray("bgmList");
        if (bgmList == null) {
            bgmList = new JSONArray();
        }

        JSONArray stickerList = customizeInfo.optJSONArray("stickerList");
        if (stickerList == null) {
            stickerList = new JSONArray();
        }

        JSONObject outputInfo = customizeInfo.optJSONObject("outputInfo");
        if (outputInfo == null) {
            outputInfo = new JSONObject();
        }

        ArrayList<SimpleVideoInfo> videoInfoList = new ArrayList<>();

        // Videos are parsed as in requestSimpleComplexProcess, with NaN for any missing trim or
        // volume value.
        try {
            for (int i = 0; i < videoList.length(); i++) {
                JSONObject info = videoList.getJSONObject(i);

                String filePath = info.optString("filePath");
                double trimStartTime = info.optDouble("trimStartTime");
                double trimDuration = info.optDouble("trimDuration");
                double volume = info.optDouble("volume");
                int scaleType = info.optInt("scaleType");

                List<ISimpleAnimation> effectList = parseEffectInfo(info.optJSONArray("effects"));
                SimpleVideoInfo videoInfo = new SimpleVideoInfo(filePath, trimStartTime, trimDuration, (float) volume, SimpleVideoScaleType.Companion.fromInt(scaleType), effectList);
                videoInfoList.add(videoInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ArrayList<SimpleBGMInfo> bgmInfoList = new ArrayList<>();
        try {
            for (int i = 0; i < bgmList.length(); i++) {
                JSONObject info = bgmList.getJSONObject(i);
                String filePath = info.optString("filePath");
                int startVideoIndex = info.optInt("startVideoIndex");
                int endVideoIndex = info.optInt("endVideoIndex");
                double volume = info.optDouble("volume");
                boolean loop = info.optBoolean("loop");
                bgmInfoList.add(new SimpleBGMInfo(filePath, startVideoIndex, endVideoIndex, (float) volume, loop));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Stickers are parsed as in requestSimpleStickVideo: type 0 is an image, type 1 is text,
        // and any other type is skipped.
        ArrayList<ISimpleStickerInfo> stickerInfoList = new ArrayList<>();
        try {
            for (int i = 0; i < stickerList.length(); i++) {
                JSONObject info = stickerList.getJSONObject(i);

                int type = info.optInt("stickerType", -1);

                ISimpleStickerInfo sticker = null;
                if (type == 0) {
                    sticker = parseSimpleStickerInfo(info);
                } else if (type == 1) {
                    sticker = new SimpleTextInfo(
                            (float) info.optDouble("startTime", 0.0),
                            (float) info.optDouble("duration", 0.0),
                            (int) info.optDouble("x", 0.0),
                            (int) info.optDouble("y", 0.0),
                            info.optString("text", ""),
                            (float) info.optDouble("textSize", 9),
                            info.optString("textColor", "#FF000000"),
                            (int) info.optDouble("width", 0.0),
                            info.optString("fontPath", ""),
                            SimpleTextAlignmentMode.Companion.fromInt(info.optInt("alignmentMode", 0))
                    );
                }

                if (sticker != null) {
                    double angle = info.optDouble("angle", 0);
                    sticker.setAngle((float) angle);

                    List<ISimpleAnimation> stickerEffects = parseEffectInfo(info.optJSONArray("effects"));
                    sticker.setEffectList(stickerEffects);

                    stickerInfoList.add(sticker);

                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Width, height, fps, size index and bitrate are set before fillInfo is read. If reading
        // fillInfo fails, for example when it is absent, those settings stay applied and only the
        // background fill is left unset.
        SimpleOutputInfo outInfo = new SimpleOutputInfo(0, 30);
        try {
            int width = outputInfo.optInt("width");
            int height = outputInfo.optInt("height");
            int fps = outputInfo.optInt("fps");
            int sizeIndex = outputInfo.optInt("sizeIndex");
            int bitrate = outputInfo.optInt("bitRate");

            outInfo.setWidth(width);
            outInfo.setHeight(height);
            outInfo.setFps(fps);
            outInfo.setOutputSizeIndex(sizeIndex);
            outInfo.setBitrate(bitrate);

            JSONObject fillInfo = outputInfo.optJSONObject("fillInfo");
            SimpleBackgroundFillInfo info = new SimpleBackgroundFillInfo();
            // The fill type comes from SimpleBackgroundFillType.fromInt, with 0 for a missing
            // type; color and image path default to "".
            info.setFillType(SimpleBackgroundFillType.Companion.fromInt(fillInfo.optInt("type")));
            info.setFillColor(fillInfo.optString("fillColor"));
            info.setFillImagePath(fillInfo.optString("fillImagePath"));
            outInfo.setBackgroundFillInfo(info);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LightProcessInfo processInfo = new LightProcessInfo();
        processInfo.setVideoInfoList(videoInfoList);
        processInfo.setBgmInfoList(bgmInfoList);
        processInfo.setStickerInfoList(stickerInfoList);
        processInfo.setOutputInfo(outInfo);
        return processInfo;
    }

    @GBridgeMethod(callName = "requestSaveToServer")
    public void saveToServer(@GBridgeParam("taskId") String localRecordId) {
        // Result and progress events are suffixed with the task id, and each progress payload also
        // carries taskId. A stored failure is answered with the fixed -129999 error, not with the
        // stored one.
        SdkLog.i(TAG, "saveToServer");

        GBridgeManager.registerEvent(mTunnel, EVENT_SAVE_TO_SERVER + safeString(localRecordId));
        GBridgeManager.registerEvent(mTunnel, EVENT_SAVE_TO_SERVER_PROGRESS + safeString(localRecordId));

        JSONObject data = new JSONObject();
        JSONObject progressData = new JSONObject();
        BaseModule.add(progressData, "taskId", localRecordId);

        IRecordProcessService service = ServiceManager.get().getService(IRecordProcessService.class);
        if (service == null) {
            // fallback
            convertAddGSDKError(data, new GSDKError(-129999, "请引入 process 模块!"));
            GBridgeManager.sendEvent(mTunnel, EVENT_SAVE_TO_SERVER + safeString(localRecordId), data);
        } else {
            if (failedResult != null) {
                convertAddGSDKError(data, new GSDKError(-129999, "没开启视频录制或录制失败"));
                GBridgeManager.sendEvent(mTunnel, EVENT_SAVE_TO_SERVER + safeString(localRecordId), data);
            } else {
                service.saveToServer(localRecordId, new SaveToServerCallback() {
                    @Override
                    public void onProgress(float progress) {
                        BaseModule.add(progressData, "progress", progress);
                        GBridgeManager.sendEvent(mTunnel, EVENT_SAVE_TO_SERVER_PROGRESS + safeString(localRecordId), progressData);
                    }

                    @Override
                    public void onResult(@NotNull SaveToServerResult ret) {
                        convertAddGSDKError(data, ret.getGsdkError());
                        // The reply's taskId is taken from the service result, not from the
                        // request.
                        BaseModule.add(data, "taskId", ret.getTaskId());
                        GBridgeManager.sendEvent(mTunnel, EVENT_SAVE_TO_SERVER + safeString(localRecordId), data);
                    }
                });
            }
        }
    }

    @GBridgeMethod(callName = "setUploadMaxSpeed", sync = true)
    public boolean setUploadMaxSpeed(@GBridgeParam("speed") int maxSpeed, @GBridgeParam("taskId") String taskId) {
        SdkLog.i(TAG, "setUploadMaxSpeed");
        return ServiceManager.get().getService(IScreenRecordService.class).setUploadMaxSpeed(maxSpeed, taskId);
    }

    /**
     * 拉取尚未展示的视频
     *
     * @return 返回未展示的视频
     */
    @GBridgeMethod(callName = "requestLastPendingHighlightVideo", sync = true)
    public String fetchLastPendingHighlightVideos() {
        // Returns synchronously the JsonMapper form of what the service returns. The converted
        // videos are sent later and separately under the unsuffixed pending-videos event, with
        // progress under EVENT_LAST_PENDING_FETCH_PROGRESS.
        SdkLog.i(TAG, "fetchLastPendingHighlightVideos");
        GBridgeManager.registerEvent(mTunnel, EVENT_FETCH_LAST_PENDING_VIDEOS);
        GBridgeManager.registerEvent(mTunnel, EVENT_LAST_PENDING_FETCH_PROGRESS);

        JSONObject data = new JSONObject();
        // taskId starts as "fake-id" and is replaced by the result's id only on success.
        BaseModule.add(data, "taskId", "fake-id");
        BaseModule.add(data, "arrVideoRetInfo", new JSONArray());

        // This local recorder shadows the static field, so this call works even before prepare.
        IScreenRecordService recorder = ServiceManager.get().getService(IScreenRecordService.class);

        return JsonMapper.toJson(recorder.fetchLastPendingHighlightVideos(app.getApplication(), new PostProcessCallback() {
            @Override
            public void onResult(PostProcessResult result) {
                try {
                    convertAddGSDKError(data, result.getGsdkError());
                    if (result.getGsdkError().isSuccess()) {
                        JSONArray arrVideoInfo = new JSONArray();

                        ConvertResult[] videos = result.getVideos();

                        for (ConvertResult one : videos) {
                            JSONObject cur = convertToJson(one);
                            arrVideoInfo.put(cur);
                        }
                        BaseModule.add(data, "arrVideoRetInfo", arrVideoInfo);
                        BaseModule.add(data, "taskId", result.getId());
                    }

                    GBridgeManager.sendEvent(mTunnel, EVENT_FETCH_LAST_PENDING_VIDEOS, data);
                } catch (Exception e) {
                    SdkLog.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onProgress(float progress) {
                sendProgress(EVENT_LAST_PENDING_FETCH_PROGRESS, progress);
            }
        })).toString();
    }


    @GBridgeMethod(callName = "videoDownloadStart")
    public void videoDownloadStart(@GBridgeParam("data") JSONObject param) {
        // Every download call builds a VideoFileInfo from the same JSON fields and asks the
        // service for a handler through obtainDownloadHandler. Start, subscribe, unsubscribe,
        // delete and query each act on the handler for that info.
        SdkLog.i(TAG, "videoDownloadStart");

        IScreenRecordService recorder = ServiceManager.get().getService(IScreenRecordService.class);

        VideoFileInfo info = parseVideoFileInfo(param);
        recorder.obtainDownloadHandler(app.getApplication(), info).start();
    }

    @GBridgeMethod(callName = "videoDownloadSubscribe")
    public void videoDownloadSubscribe(@GBridgeParam("data") JSONObject param) {
        SdkLog.i(TAG, "videoDownloadSubscribe");

        VideoFileInfo info = parseVideoFileInfo(param);

        // Event names are suffixed with the alias id, so subscriptions for different videos do not
        // mix. A missing aliasId gives "" and thus the bare names.
        String evtSuccess = EVENT_VIDEO_DOWNLOAD_ON_SUCCESS + info.getAliasId();
        String evtFailed = EVENT_VIDEO_DOWNLOAD_ON_FAILED + info.getAliasId();
        String evtProgress = EVENT_VIDEO_DOWNLOAD_ON_PROGRESS + info.getAliasId();
        String evtDelete = EVENT_VIDEO_DOWNLOAD_ON_DELETED + info.getAliasId();

        // register all
        GBridgeManager.registerEvent(mTunnel, evtSuccess);
        GBridgeManager.registerEvent(mTunnel, evtFailed);
        GBridgeManager.registerEvent(mTunnel, evtProgress);
        GBridgeManager.registerEvent(mTunnel, evtDelete);

        IScreenRecordService recorder = ServiceManager.get().getService(IScreenRecordService.class);

        // Each download callback forwards its VideoStatusInfo, converted by
        // videoStatusInfoToJSONObject, under its own event.
        recorder.obtainDownloadHandler(app.getApplication(), info).subscribe(new IDownloadCallback() {
            @Override
            public void onDeleted(@NotNull VideoStatusInfo state) {
                GBridgeManager.sendEvent(mTunnel, evtDelete, videoStatusInfoToJSONObject(state));
            }

            @Override
            public void onFailed(@NotNull VideoStatusInfo state) {
                GBridgeManager.sendEvent(mTunnel, evtFailed, videoStatusInfoToJSONObject(state));
            }

            @Override
            public void onProgress(@NotNull VideoStatusInfo state) {
                GBridgeManager.sendEvent(mTunnel, evtProgress, videoStatusInfoToJSONObject(state));
            }

            @Override
            public void onSuccess(@NotNull VideoStatusInfo state) {
                GBridgeManager.sendEvent(mTunnel, evtSuccess, videoStatusInfoToJSONObject(state));
            }
        });
    }

    @GBridgeMethod(callName = "videoDownloadUnSubscribe")
    public void videoDownloadUnSubscribe(@GBridgeParam("data") JSONObject param) {
        SdkLog.i(TAG, "videoDownloadUnSubscribe");

        IScreenRecordService recorder = ServiceManager.get().getService(IScreenRecordService.class);

        VideoFileInfo info = parseVideoFileInfo(param);
        recorder.obtainDownloadHandler(app.getApplication(), info).unSubscribe();

    }

    @GBridgeMethod(callName = "videoDownloadDelete")
    public void videoDownloadDelete(@GBridgeParam("data") JSONObject param) {
        SdkLog.i(TAG, "videoDownloadDelete");

        IScreenRecordService recorder = ServiceManager.get().getService(IScreenRecordService.class);

        VideoFileInfo info = parseVideoFileInfo(param);
        recorder.obtainDownloadHandler(app.getApplication(), info).delete();

    }

    @GBridgeMethod(callName = "queryVideoDownloadInfo", sync = true)
    public String queryVideoDownloadInfo(@GBridgeParam("data") JSONObject param) {
        SdkLog.i(TAG, "queryVideoDownloadInfo");
        IScreenRecordService recorder = ServiceManager.get().getService(IScreenRecordService.class);

        VideoFileInfo info = parseVideoFileInfo(param);

        VideoStatusInfo queryInfo = recorder.obtainDownloadHandler(app.getApplication(), info).queryDownloadInfo();
        // Returns null instead of a JSON string when the handler has no download info.
        if (queryInfo == null) {
            return null;
        } else {
            return videoStatusInfoToJSONObject(queryInfo).toString();
        }
    }

    /**
     * 拉取用户的视频列表
     */
    @GBridgeMethod(callName = "requestVideoList")
    public void fetchUserVideoList(@GBridgeParam("data") JSONObject param, @GBridgeParam GBridgeContext context) {

        // Has two request modes. When aliasIds is present, the listed videos are asked for
        // directly. Otherwise paging fields are sent, with preview defaulting to 0 and offset_aid
        // added only when non-empty.
        SdkLog.i(TAG, "fetchUserVideoList");

        Map<String, Object> vals = new HashMap<>();
        vals.put("sdk_open_id", param.optString("sdkOpenId"));
        vals.put("server_id", param.optString("serverId"));
        vals.put("role_id", param.optString("roleId"));
        // opt returns null only for a missing key. An explicit JSON null is JSONObject.NULL and
        // still selects the aliasIds mode.
        if (param.opt("aliasIds") != null) {
            String aids = param.optString("aliasIds");
            vals.put("alias_ids", aids);
        } else {
            vals.put("page_size", param.optInt("pageSize"));
            vals.put("page", param.optInt("page"));
            vals.put("preview", param.optInt("preview", 0));
            String offsetAid = param.optString("offsetAid", "");
            if (!TextUtils.isEmpty(offsetAid)) {
                vals.put("offset_aid", offsetAid);
            }
        }

        IScreenRecordService recorder = ServiceManager.get().getService(IScreenRecordService.class);

        recorder.fetchUserVideoList(app.getApplication(), vals, new FetchMarketingCallback() {
            @Override
            public void onSuccess(@NotNull Map<String, ?> result) {
                // Result values are untyped, so video_list is cast to a raw List and handed to
                // transformUserVideoList.
                List gvideos = null;
                Object videos = result.get("video_list");
                if (videos != null) {
                    gvideos = (List) (videos);
                }

                JSONObject succ = new JSONObject();
                convertAddGSDKError(succ, new GSDKError(0, "fetch user video list success"));
                BaseModule.add(succ, "balance", result.get("balance"));
                // Paging values are echoed only in paging mode. In aliasIds mode they are fixed to
                // 0 and false so the reply keeps the same keys.
                if (param.opt("aliasIds") == null) {
                    BaseModule.add(succ, "currentPage", result.get("current_page"));
                    BaseModule.add(succ, "totalPageCount", result.get("total_page_count"));
                    BaseModule.add(succ, "totalVideoCount", result.get("total_video_count"));
                    BaseModule.add(succ, "hasMore", result.get("has_more"));
                } else {
                    BaseModule.add(succ, "currentPage", 0);
                    BaseModule.add(succ, "totalPageCount", 0);
                    BaseModule.add(succ, "totalVideoCount", 0);
                    BaseModule.add(succ, "hasMore", false);
                }
                if (gvideos != null) {
                    // videoList is added only when the result had a video_list.
                    BaseModule.add(succ, "videoList", JsonMapper.toJson(GMReplayVideoKt.transformUserVideoList(gvideos)));
                }
                context.callBackResult(succ);

            }

            @Override
            public void onFail(@NotNull GSDKError error) {
                // 异步失败
                Map<String, Object> vals = new HashMap<>();
                convertAddGSDKError(vals, error);
                context.callBackResult(vals);
            }
        });

    }


    @GBridgeMethod(callName = "requestIsExistHighlightCloudVideo")
    public void requestIsExistHighlightCloudVideo(@GBridgeParam("taskId") String taskId) {
        // The task id is appended as-is, without safeString, both when registering and when
        // sending. videoName and recordExtra may be null.
        SdkLog.i(TAG, "requestIsExistHighlightCloudVideo ");
        GBridgeManager.registerEvent(mTunnel, EVENT_IS_EXIST_HIGHLIGH_CLOUD + taskId);

        ServiceManager.get().getService(ICloudRecordService.class).existHighlightCloudVideo(taskId, new HighlightCloudVideoExistListener() {
            @Override
            public void onResult(boolean isHasTask, @Nullable String videoName, @Nullable String recordExtra) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "exist", isHasTask);
                BaseModule.add(data, "videoName", videoName);
                BaseModule.add(data, "recordExtra", recordExtra);
                GBridgeManager.sendEvent(mTunnel, EVENT_IS_EXIST_HIGHLIGH_CLOUD + taskId, data);
            }
        });

    }

    @GBridgeMethod(callName = "requestLastPendingHighlightCloudVideo", sync = true)
    public String requestLastPendingHighlightCloudVideo() {
        // Returns the pending cloud tasks synchronously. Progress and result events are registered
        // inside the callbacks, because the task id that suffixes them is only known there; each
        // progress call registers the same name again.
        SdkLog.i(TAG, "requestLastPendingHighlightCloudVideo");
        String json = JsonMapper.toJson(ServiceManager.get().getService(ICloudRecordService.class).fetchCloudPendingHighlightVideos(new ICloudProgressable() {
            @Override
            public void onProgress(@NotNull String taskId, float progress) {
                GBridgeManager.registerEvent(mTunnel, EVENT_PROCESS_HIGHLIGH_CLOUD_PROGRESS + taskId);
                JSONObject object = new JSONObject();
                BaseModule.add(object, "taskId", taskId);
                BaseModule.add(object, "progress", progress);
                GBridgeManager.sendEvent(mTunnel, EVENT_PROCESS_HIGHLIGH_CLOUD_PROGRESS + taskId, object);
            }
        }, new CloudVideoResultCallback() {
            @Override
            public void onResult(@NotNull CloudRecordError error, @NotNull String taskId, @NotNull List<CloudRecordResult> videos) {
                GBridgeManager.registerEvent(mTunnel, EVENT_LAST_PENDING_HIGHLIGH_CLOUD_REUSLT + taskId);
                JSONObject data = new JSONObject();
                BaseModule.add(data, "taskId", taskId);
                BaseModule.add(data, "arrVideoRetInfo", JsonMapper.toJson(videos));
                GBridgeManager.sendEvent(mTunnel, EVENT_LAST_PENDING_HIGHLIGH_CLOUD_REUSLT + taskId, data);
            }
        })).toString();
        return json;
    }

    @GBridgeMethod(callName = "cloudRecordTaskPause", sync = true)
    public boolean cloudRecordTaskPause() {
        return ServiceManager.get().getService(ICloudRecordService.class).pause();
    }

    @GBridgeMethod(callName = "cloudRecordTaskResume", sync = true)
    public boolean cloudRecordTaskResume() {
        return ServiceManager.get().getService(ICloudRecordService.class).resume();
    }

    @GBridgeMethod(callName = "initCloudRecord", sync = true)
    public Boolean initCloudRecord(@GBridgeParam("processConfig") JSONObject json) {
        SdkLog.i(TAG, "initCloudRecord ");
        // serverId defaults to 0 and roleId to "" when absent; the method returns true regardless
        // of what init does.
        int serverId = json.optInt("serverId");
        String roleId = json.optString("roleId");
        ServiceManager.get().getService(ICloudRecordService.class).init(roleId, serverId);
        return true;
    }

    @GBridgeMethod(callName = "requestGenerateCloudRecordTask", sync = true)
    public String requestGenerateCloudRecordTask(@GBridgeParam("processConfig") JSONObject json) {
        SdkLog.i(TAG, "requestGenerateCloudRecordTask ");
        // Every field is optional, defaulting to "" or 0. The string returned is whatever the
        // cloud service's generateHighlightTask returns for this config.
        String battleId = json.optString("battleId");
        String recordExtra = json.optString("recordExtra");
        String infoJosn = json.optString("infoJson");
        String roleId = json.optString("roleId");
        int serverId = json.optInt("serverId");
        String gameVersion = json.optString("gameVersion");
        String extraInfo = json.optString("extraInfo");
        GMReplayHighLightCloudConfig config = new GMReplayHighLightCloudConfig(roleId, serverId, battleId, infoJosn, gameVersion, extraInfo, recordExtra);
        return ServiceManager.get().getService(ICloudRecordService.class).generateHighlightTask(config);
    }

    @GBridgeMethod(callName = "requestProcessHighlightCloudVideos")
    public void requestProcessHighlightCloudVideos(@GBridgeParam("taskId") String taskId) {
        SdkLog.i(TAG, "requestProcessHighlightCloudVideos ");
        // The callbacks' taskId parameter shadows the method's, so events are named from the id
        // the service reports.
        ServiceManager.get().getService(ICloudRecordService.class).startHighlightTask(taskId, new ICloudProgressable() {
            @Override
            public void onProgress(@NotNull String taskId, float progress) {
                GBridgeManager.registerEvent(mTunnel, EVENT_PROCESS_HIGHLIGH_CLOUD_PROGRESS + taskId);
                JSONObject object = new JSONObject();
                BaseModule.add(object, "taskId", taskId);
                BaseModule.add(object, "progress", progress);
                GBridgeManager.sendEvent(mTunnel, EVENT_PROCESS_HIGHLIGH_CLOUD_PROGRESS + taskId, object);
            }
        }, new CloudVideoResultCallback() {
            @Override
            public void onResult(@NotNull CloudRecordError error, @NotNull String taskId, @NotNull List<CloudRecordResult> videos) {
                GBridgeManager.registerEvent(mTunnel, EVENT_PROCESS_HIGHLIGH_CLOUD_REUSLT + taskId);
                JSONObject data = new JSONObject();
                BaseModule.add(data, "taskId", taskId);
                BaseModule.add(data, "arrVideoRetInfo", JsonMapper.toJson(videos));
                GBridgeManager.sendEvent(mTunnel, EVENT_PROCESS_HIGHLIGH_CLOUD_REUSLT + taskId, data);
            }
        });
    }

    /**
     * 其他人视屏列表拉取
     */
    @GBridgeMethod(callName = "requestOtherVideoList")
    public void requestOtherVideoList(@GBridgeParam("data") JSONObject json, @GBridgeParam GBridgeContext context) {

        SdkLog.i(TAG, "requestOtherVideoList");

        // pageToken and count are forwarded for paging. The reply returns the next pageToken and
        // hasMore from the service data.
        int serverId = json.optInt("serverId");
        String roleId = json.optString("roleId");
        int targetServerId = json.optInt("targetServerId");
        String targetRoleId = json.optString("targetRoleId");
        String pageToken = json.optString("pageToken");
        int count = json.optInt("count");

        IRecordProcessService processService = ServiceManager.get().getService(IRecordProcessService.class);

        processService.fetchOtherVideoList(serverId, roleId, targetServerId, targetRoleId, pageToken, count, new FetchOtherVideoCallback() {
            @Override
            public void onResult(@NotNull GSDKError error, @NotNull VideoInfoData datas) {
                Map<String, Object> vals = new HashMap<>();
                convertAddGSDKError(vals, error);
                // Video infos are converted by GMReplayVideoKt.transformVideoList before they go
                // into the reply map.
                vals.put("videoList", GMReplayVideoKt.transformVideoList(datas.getVideoInfoList()));
                vals.put("hasMore", datas.getHasMore());
                vals.put("pageToken", datas.getPageToken());
                context.callBackResult(vals);
            }
        });
    }

    /**
     * 根据 aliasId 拉取视频信息
     */
    @GBridgeMethod(callName = "requestVideoInfoWithAliasId")
    public void requestVideoInfoWithAliasId(@GBridgeParam("data") JSONObject json, @GBridgeParam GBridgeContext context) {

        SdkLog.i(TAG, "requestVideoInfoWithAliasId");

        int serverId = json.optInt("serverId");
        String roleId = json.optString("roleId");
        String aid = json.optString("aliasId");

        // aliasId is comma-separated, and an empty value sends an empty list.
        List<String> aids = new ArrayList<>();

        if (!TextUtils.isEmpty(aid)) {
            aids.addAll(Arrays.asList(aid.split(",")));
        }

        IRecordProcessService processService = ServiceManager.get().getService(IRecordProcessService.class);

        processService.fetchVideoListWithAliasIds(serverId, roleId, aids, new FetchVideoListCallback() {
            @Override
            public void onResult(@NotNull GSDKError error, @NotNull List<ReplayVideoInfo> datas) {
                Map<String, Object> vals = new HashMap<>();
                convertAddGSDKError(vals, error);
                vals.put("videoList", GMReplayVideoKt.transformVideoList(datas));
                context.callBackResult(vals);
            }
        });
    }

    @GBridgeMethod(callName = "isBDAudioRecordEnable", sync = true)
    public boolean isBDAudioRecordEnable() {
        SdkLog.i(TAG,"isBDAudioRecordEnable");
        // Both audio queries pass the application context rather than the current Activity.
        return ServiceManager.get().getService(IScreenRecordService.class).isAudioHookEnable(app.getApplication().getApplicationContext());
    }

    @GBridgeMethod(callName = "enableAudioRealTime", sync = true)
    public boolean enableAudioRealTime() {
        SdkLog.i(TAG,"enableAudioRealTime");
        return ServiceManager.get().getService(IScreenRecordService.class).enableAudioRealTime(app.getApplication().getApplicationContext());
    }

    @GBridgeMethod(callName = "queryVideoProgress")
    public void queryVideoProgress(@GBridgeParam GBridgeContext context, @GBridgeParam("aliasId") String aliasId) {
        SdkLog.i(TAG, "queryVideoProgress");
        IScreenRecordService service = ServiceManager.get().getService(IScreenRecordService.class);
        service.queryVideoProgress(aliasId, new IProgressCallback() {
            @Override
            public void onResult(@NotNull GSDKError error, @Nullable String aliasId, float progress) {
                Map<String, Object> result = new HashMap<>();
                convertAddGSDKError(result, error);
                result.put("aliasId", aliasId);
                result.put("progress", progress);
                context.callBackResult(result);
            }
        });
    }


    /**
     * 0 maps to PROCESS and 1 to SAVE_TO_SERVER; any other number, for example 7, falls through to
     * PROCESS.
     */
    private FuncType int2FuncType(int type) {
        switch (type) {
            case 0:
                return FuncType.PROCESS;
            case 1:
                return FuncType.SAVE_TO_SERVER;
        }
        return FuncType.PROCESS;
    }

    /**
     * Maps null and "" to "", so appending the result never adds the text "null" to an event name.
     * safeString(null) yields "", whereas plain concatenation would append "null".
     */
    private String safeString(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    // base to adapter convert //
    private void convertAddGSDKError(Map<String, Object> data, GSDKError error) {
        // Writes the five GSDKError fields into a map used for callBackResult replies. The
        // JSONObject overload below writes the same five keys.
        data.put("code", error.getCode());
        data.put("message", error.getMessage());
        data.put("extraErrorCode", error.getExtraErrorCode());
        data.put("extraErrorMessage", error.getExtraErrorMessage());
        data.put("additionalInfo", error.getAdditionalInfo());
    }

    private void convertAddGSDKError(JSONObject data, GSDKError error) {
        BaseModule.add(data, "code", error.getCode());
        BaseModule.add(data, "message", error.getMessage());
        BaseModule.add(data, "extraErrorCode", error.getExtraErrorCode());
        BaseModule.add(data, "extraErrorMessage", error.getExtraErrorMessage());
        BaseModule.add(data, "additionalInfo", error.getAdditionalInfo());
    }

    private
    @NotNull
    JSONObject convertToJson(ConvertResult one) throws JSONException {
        // Uses JSONObject.put, which declares JSONException, so callers wrap it in try. The cover
        // path is sent under the key localCoverPath.
        JSONObject cur = new JSONObject();
        cur.put("aId", one.getAid());
        cur.put("shareId", one.getShareId());
        cur.put("taskId", one.getTaskId());
        cur.put("videoId", one.getVideoId());
        cur.put("videoUrl", one.getVideoUrl());
        cur.put("localVideoPath", one.getLocalVideoPath());
        cur.put("videoType", one.getVideoType());
        cur.put("coverUrl", one.getCoverUrl());
        cur.put("localCoverPath", one.getCoverPath());
        cur.put("md5", one.getMd5());
        cur.put("templateExtra", one.getTemplateExtra());
        return cur;
    }

    /**
     * The first argument is used as the event name; the event always goes over mTunnel. A failed
     * put is logged, and an event without progress is still sent.
     */
    private void sendProgress(String tunnel, float i) {
        JSONObject progressJson = new JSONObject();
        try {
            progressJson.put("progress", i);
        } catch (JSONException e) {
            SdkLog.e(TAG, e.getMessage());
        }
        GBridgeManager.sendEvent(mTunnel, tunnel, progressJson);
    }

    private JSONObject videoStatusInfoToJSONObject(VideoStatusInfo info) {
        // A null info gives an empty object rather than an exception.
        JSONObject result = new JSONObject();

        if (info != null) {
            BaseModule.add(result, "aliasId", info.getAliasId());
            BaseModule.add(result, "status", info.getStatus());
            BaseModule.add(result, "progress", info.getProgress());
            BaseModule.add(result, "coverUrl", info.getCoverUrl());
            BaseModule.add(result, "url", info.getUrl());
            BaseModule.add(result, "filePath", info.getFilePath());
            convertAddGSDKError(result, info.getGsdkError());
            BaseModule.add(result, "downloadedSize", info.getDownloadedSize());
            BaseModule.add(result, "totalSize", info.getTotalSize());
        }

        return result;
    }

    /**
     * A null object gives an info with empty strings and maxSpeed -1, after logging. In a non-null
     * object, missing fields default to "" and 0.
     */
    private VideoFileInfo parseVideoFileInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            VideoFileInfo info = new VideoFileInfo(
                jsonObject.optString("aliasId"),
                jsonObject.optInt("maxSpeed"),
                jsonObject.optString("parentPath"),
                jsonObject.optString("fileName"));
            return info;
        } else {
            SdkLog.e(TAG, "call parseVideoFileInfo() error: data is null !");
            return new VideoFileInfo("", -1, "", "");
        }
    }

    @GBridgeMethod(callName = "getPureRecordAudio", sync = true)
    public String getPureRecordAudio(@GBridgeParam("roundId") String roundRecordId) {
        // Sync call that returns a JSON string with capitalized keys (Code, Message, FilePath,
        // OffsetMs), unlike the lowercase error keys used elsewhere. The path and offset come from
        // mRecordService only when recorder is set and no failure is stored; otherwise FilePath is
        // "" and OffsetMs is 0.
        SdkLog.i(TAG, "getPureRecordAudio, roundId: " + roundRecordId);
        Map<String, Object> res = new HashMap<>();
        if (recorder != null && failedResult == null) {
            RecordAudioResult r = mRecordService.getPureRecordAudio(roundRecordId);
            GSDKError error = r.getGsdkError();
            res.put("Code", error.getCode());
            res.put("Message", error.getMessage());
            res.put("FilePath", r.getAudioPath());
            res.put("OffsetMs", r.getOffsetMs());
        } else {
            if (failedResult != null) {
                res.put("Code", failedResult.getGsdkError().getCode());
                res.put("Message", failedResult.getGsdkError().getMessage());
            } else {
                res.put("Code", -129999);
                res.put("Message", "没开启录制或录制失败");
            }
            res.put("FilePath", "");
            res.put("OffsetMs", 0);
        }
        return JsonMapper.toJson(res).toString();
    }

    @GBridgeMethod(callName = "getPureRecordVideo", sync = true)
    public String getPureRecordVideo(@GBridgeParam("roundId") String roundRecordId) {
        // Same contract as getPureRecordAudio, reading the video path and offset from
        // mRecordService.
        SdkLog.i(TAG, "getPureRecordVideo, roundId: " + roundRecordId);
        Map<String, Object> res = new HashMap<>();
        if (recorder != null && failedResult == null) {
            RecordVideoResult r = mRecordService.getPureRecordVideo(roundRecordId);
            GSDKError error = r.getGsdkError();
            res.put("Code", error.getCode());
            res.put("Message", error.getMessage());
            res.put("FilePath", r.getVideoPath());
            res.put("OffsetMs", r.getOffsetMs());
        } else {
            if (failedResult != null) {
                res.put("Code", failedResult.getGsdkError().getCode());
                res.put("Message", failedResult.getGsdkError().getMessage());
            } else {
                res.put("Code", -129999);
                res.put("Message", "没开启录制或录制失败");
            }
            res.put("FilePath", "");
            res.put("OffsetMs", 0);
        }
        return JsonMapper.toJson(res).toString();
    }
}
