/*
 * Holds the novice-guide state in static fields and decides whether guide steps should show in the
 * novice world. loadGuideData fetches the guide record and the novice world in parallel and tracks
 * their completion with an acquire/release gate. It sets guideLoaded and worldLoaded only on a
 * usable answer, so loadGuideIfNeeded can retry up to three rounds. The guide record is mirrored
 * as JSON in user preferences, and each change is also sent field by field to the server.
 * tutorialStatus is the decoded form of guideModel.tutorial_status. The checks combine the current
 * session's world, UnityActivity's foreground flag and the tutorial flags.
 */
package com.jalrofen.together.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalrofen.together.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.model.GuideModel;
import com.jalrofen.together.model.TutorialStatus;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.model.event.NoviceWorldEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.room.GameInfo;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 新手引导相关状态的缓存与判断
 */
public class GuideUtil {
    private static final String TAG = CommonUtil.addAppPrefix("GuideUtil");
    private static final String GUIDE_CACHE_PREF = "sp_guide_cache";
    /**
     * Upper bound on loadGuideData rounds; guideRequestCount is incremented once per round that
     * actually sends requests.
     */
    private static final int MAX_REQUEST_COUNT = 3;
    /**
     * When guideModel.UnityTutorialKey holds this value, the guide counts as finished even if
     * tutorialStatus.completed is false: shouldSkipGuide and isGuideFinished both return true.
     */
    private static final String KEY_UNITY_TUTORIAL = "3";  // unity 新手引导已完成的标识
    private static final String PREF_ENTERED_NOVICE_WORLD = "entered_novice_world";

    /**
     * Raw guide record from the server or the preference cache. It is public and mutable, so any
     * writer should keep tutorialStatus in line with its tutorial_status string.
     */
    public static GuideModel guideModel = null;
    /**
     * Null until decoded. While it is null, isTutorialCompleted is false, the store-guide checks
     * return false, and checkAvatarStore lets the user through.
     */
    public static TutorialStatus tutorialStatus = null;
    public static WorldModel worldModel = null;  // 新手世界信息
    /**
     * Set to true only by a successful novice-world request, and back to false only by
     * resetGuideState.
     */
    private static boolean worldLoaded = false;
    /**
     * Set only when the guide request succeeds; a failed request leaves it false, so the next
     * loadGuideData asks again.
     */
    private static boolean guideLoaded = false;
    private static int guideRequestCount = 0;  // 请求次数


    /**
     * 当前世界是否是新手世界，且新手引导尚未完成
     *
     * @param worldId 世界 id
     * @return isNewGuide
     */
    public static boolean isNewGuideWorld(String worldId) {
        // Until the novice world is loaded, getWorldId returns null, so no world counts as the
        // novice world.
        if (worldId == null) {
            return false;
        }

        if (!worldId.equals(getWorldId())) {
            return false;
        }

        // 引导已完成则不再视为新手世界
        if (isUnityTutorial() || isTutorialCompleted()) {
            return false;
        }

        return true;
    }

    /**
     * 当前世界是否是新手世界
     *
     * @param worldId 世界 id
     * @return isCurrentGuide
     */
    public static boolean isCurrentWorld(String worldId) {
        if (worldId == null) {
            return false;
        }

        // Unlike isNewGuideWorld, this ignores whether the guide is finished.
        return worldId.equals(getWorldId());
    }

    public static boolean isUnityTutorial() {
        // The constant comes first, so a null UnityTutorialKey gives false instead of throwing.
        return guideModel != null && KEY_UNITY_TUTORIAL.equals(guideModel.UnityTutorialKey);
    }

    /**
     * 是否需要显示表情引导
     *
     * @return isNeedNewbieGuide
     */
    public static boolean shouldShowAvatarExpression() {
        // shouldSkipGuide covers leaving the novice world, Unity not being in front and either
        // completion flag, so while the guide is live only the expression flag decides.
        if (shouldSkipGuide()) {
            return false;
        }

        return isAvatarExpressionShow();
    }

    /**
     * avatar店是否需要新手引导
     *
     * @return isNeedNewbieGuide
     */
    public static boolean shouldShowAvatarStoreGuide() {
        // The store guide shows only when all of these hold: the guide is live, toAvatarStore is
        // set, an avatar is being tried on and the expression has not been shown. Any one failing
        // returns false.
        if (shouldSkipGuide()) {
            return false;
        }

        // 检查引导配置
        if (tutorialStatus == null) {
            return false;
        }

        if (!tutorialStatus.toAvatarStore) {
            return false;
        }

        // 未在试穿 Avatar 时无需引导
        if (!AvatarManager.getInstance().isTryingOn()) {
            return false;
        }

        // 表情已显示时不再引导
        return !tutorialStatus.isAvatarExpressionShow;
    }

    /**
     * 设置 Unity 侧传来的引导状态
     *
     * @param tutorial_status 引导状态 json
     */
    public static void setUnityTutorialStatus(String tutorial_status) {
        HamletLogUtil.d(TAG, "Unity Set: " + tutorial_status);

        // This is read before tutorialStatus is replaced, so the check below fires only when
        // completed changes from false to true, not on every later update of a finished guide.
        boolean oldCompletedStatus = isTutorialCompleted();

        // 挂上数据
        getOrCreateGuideModel().tutorial_status = tutorial_status;
        // A string that decodes to null leaves tutorialStatus null, and the checks then read the
        // guide as not completed.
        tutorialStatus = (TutorialStatus) JsonUtil.decodeJsonType(tutorial_status, TutorialStatus.class);

        // Example: completed goes from false to true while the current session is the novice
        // world, so loading is switched on. The same update outside the novice world does nothing
        // here.
        if (!oldCompletedStatus && isTutorialCompleted() && isInNoviceWorld()) {
            // 引导在新手世界中刚完成
            HamletLogUtil.d(TAG, "isNewGuideWorld, setGuideCompletedInThisRoom");
            GameController.instance.setLoading(true);

        }

        // 保存缓存
        saveGuideCache();

        // The local cache is written before the server update is sent, and the server call ignores
        // both outcomes, so a failed upload leaves only the local copy changed.
        syncGuideField("tutorial_status", tutorial_status);
        // 判断相关状态
        if (shouldShowAvatarExpression()) {
            // Reached only when the new status has the expression shown while the guide is live.
            // The try-on bar is set loading only if the Unity activity and its bar both exist.
            UnityActivity activity = GameController.instance.getUnityActivity();
            if (activity != null && activity.tryOnAvatarBar != null) {
                activity.tryOnAvatarBar.setLoading(true);
            }
        }
    }


    /**
     * avatar新手引导完成
     */
    public static void markAvatarGuideDone() {
        // An empty record is created when nothing was loaded, so the flag is still saved and sent.
        // "1" is the value isAvatarGuideDone checks for.
        if (guideModel == null) {
            guideModel = new GuideModel();
        }

        guideModel.avatar = "1";
        saveGuideCache();
        syncGuideField("avatar", "1");
    }

    /**
     * 菜单新手引导完成
     */
    public static void markGameMenuGuideDone() {
        // Same pattern as markAvatarGuideDone, using the gameMenu field that isGameMenuGuideDone
        // reads.
        if (guideModel == null) {
            guideModel = new GuideModel();
        }
        guideModel.gameMenu = "1";
        saveGuideCache();
        syncGuideField("gameMenu", "1");
    }

    /**
     * Sends one field as a key and value. Success and failure are both ignored, so nothing retries
     * the upload.
     */
    private static void syncGuideField(String key, String value) {
        // 同步到远端, 单字段更新
        HamletApi.updateGuidance(key, value, new ResultCallback<Object>() {
            @Override
            public void onFailure(@Nullable Object data, int code, String message) {
            }

            @Override
            public void onSuccess(@Nullable Object data, int code, String message) {

            }
        });
    }

    /**
     * Package-level entry that rewrites the preference cache from the current guideModel.
     */
    static void refreshGuideCache() {
        saveGuideCache();
    }

    private static void saveGuideCache() {
        String guideStr;
        // A null model is stored as an empty string, which getGuideModel reads as no cache. apply
        // writes to disk in the background, but the in-memory preferences already hold the new
        // value for later reads.
        if (guideModel != null) {
            guideStr = JsonUtil.encodeJson(guideModel);
        } else {
            guideStr = "";
        }

        SharedPreferences.Editor editor = PreferenceUtil.getUserPreferences().edit();
        editor.putString(GUIDE_CACHE_PREF, guideStr);
        editor.apply();
    }

    /**
     * Called once a loadGuideData round ends, whether or not the data loaded.
     */
    public interface GuideCallback {
        void onDone();
    }

    /**
     * 是否可以进入 avatar店，引导未到这一步时提示并返回 false
     *
     * @return isCanAvatarStore
     */
    public static boolean checkAvatarStore(Context context) {
        // Example: with the guide live, toAvatarStore true, an avatar being tried on and
        // avatarStore false, the user is blocked with a toast. Once avatarStore becomes true, the
        // same call returns true.
        if (shouldSkipGuide()) {
            // 无需引导，直接进入 avatar店
            return true;
        }

        // 检查引导配置：是否需要 avatar店新手引导
        if (tutorialStatus == null) {
            return true;
        }

        if (!tutorialStatus.toAvatarStore) {
            return true;
        }

        // 未在试穿 Avatar 时无需引导
        if (!AvatarManager.getInstance().isTryingOn()) {
            return true;
        }

        if (tutorialStatus.avatarStore) {
            return true;
        }

        ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.text_please_follow_the_guide));
        return false;
    }

    public static boolean canRetryLoad() {
        // The check runs before the increment in loadGuideData, so counts 0, 1 and 2 pass and at
        // most three rounds start through loadGuideIfNeeded.
        return guideRequestCount < MAX_REQUEST_COUNT;
    }

    /**
     * avatar店引导是否就绪：无需引导，或表情已显示
     *
     * @return isAvatarStore
     */
    public static boolean isAvatarStoreReady() {
        // The store is ready unless the live guide sends the user there and the expression has not
        // yet been shown. Unlike checkAvatarStore, this ignores try-on state and shows no toast.
        if (shouldSkipGuide()) {
            // 无需引导，直接进入 avatar店
            return true;
        }

        // 检查引导配置：是否需要 avatar店新手引导
        if (tutorialStatus == null) {
            return true;
        }

        if (!tutorialStatus.toAvatarStore) {
            // 说明不需要引导去avatar店
            return true;
        }

        return tutorialStatus.isAvatarExpressionShow;
    }

    /**
     * Clears the loaded data and both flags so the next loadGuideData fetches again.
     * guideRequestCount and the preference cache stay as they are.
     */
    public static void resetGuideState() {
        guideModel = null;
        tutorialStatus = null;
        worldModel = null;
        worldLoaded = false;
        guideLoaded = false;
    }

    /**
     * 是否加载了引导 和 新手世界数据
     *
     * @return isLoaded
     */
    public static boolean isGuideLoaded() {
        return guideLoaded && worldLoaded;
    }

    /**
     * 标记用户已经进入新手世界
     */
    public static void markNoviceWorldEntered() {
        // The flag is written to user preferences with apply.
        SharedPreferences.Editor editor = PreferenceUtil.getUserPreferences().edit();
        editor.putBoolean(PREF_ENTERED_NOVICE_WORLD, true);
        editor.apply();
    }

    /**
     * 加载引导信息，未加载完成时在次数限制内重试
     */
    public static void loadGuideIfNeeded() {
        // Example: each failed round calls back here through onDone. Rounds start at counts 0, 1
        // and 2; at count 3 this returns, and retries stop.
        if (!canRetryLoad()) {
            return;
        }

        loadGuideData(new GuideCallback() {
            @Override
            public void onDone() {
                // 如果加载失败则重试加载
                if (!isGuideLoaded()) {
                    loadGuideIfNeeded();
                }
            }
        });
    }

    /**
     * 请求引导数据
     *
     * @param callback 加载引导数据完毕的回调
     */
    public static void loadGuideData(GuideCallback callback) {
        // When both parts are loaded, the callback runs synchronously, and the round is not
        // counted.
        if (worldLoaded && guideLoaded) {
            // 已经加载完成直接回调
            callback.onDone();
            return;
        }

        // 否则开始加载请求
        guideRequestCount++;
        // Each request calls acquire before it starts and release on both success and failure, so
        // the gate goes idle only after every started request has answered.
        IdleCallbackGate syncFinishCallback = new IdleCallbackGate();

        // Only the missing part is requested. For example, after a guide success and a world
        // failure, the next round asks only for the world.
        if (!guideLoaded) {
            // 首先开始加载引导
            syncFinishCallback.acquire();
            requestGuideModel(new ResultCallback<GuideModel>() {
                @Override
                public void onSuccess(@Nullable GuideModel data, int code, String message) {
                    syncFinishCallback.release();
                }

                @Override
                public void onFailure(@Nullable GuideModel data, int code, String message) {
                    syncFinishCallback.release();
                }
            });
        }

        if (!worldLoaded) {
            // 如果没有加载则开始加载 世界
            syncFinishCallback.acquire();
            requestWorldModel(new ResultCallback<WorldModel>() {
                @Override
                public void onSuccess(@Nullable WorldModel data, int code, String message) {
                    syncFinishCallback.release();
                }

                @Override
                public void onFailure(@Nullable WorldModel data, int code, String message) {
                    syncFinishCallback.release();
                }
            });
        }

        // 所有请求结束后回调
        syncFinishCallback.setIdleCallback(() -> {
            // The idle action is attached only after both requests have been started. The lambda
            // returns null because the gate's callback type has a return value.
            callback.onDone();
            return null;
        });
    }

    /**
     * Lets setUnityTutorialStatus store the status string even before any load.
     */
    private static GuideModel getOrCreateGuideModel() {
        if (guideModel == null) {
            guideModel = new GuideModel();
        }
        return guideModel;
    }

    /**
     * Reads memory first, then falls back to the preference cache. Example: after a cold start
     * with a cached record, the first call decodes it into guideModel and tutorialStatus, and
     * later calls return that same object.
     */
    public static GuideModel getGuideModel() {
        if (guideModel != null) {
            // 尚未解析 tutorial status 时补充解析
            if (tutorialStatus == null && !TextUtils.isEmpty(guideModel.tutorial_status)) {
                tutorialStatus = (TutorialStatus) JsonUtil.decodeJsonType(guideModel.tutorial_status, TutorialStatus.class);
            }
            return guideModel;
        }

        // 尝试加载本地缓存
        String cacheGuideStr = loadGuideCacheString();
        // An empty value covers both a missing key and a model that was saved as null.
        if (TextUtils.isEmpty(cacheGuideStr)) {
            // 加载失败直接返回
            return null;
        }

        // 尝试解析缓存
        guideModel = JsonUtil.decodeJson(cacheGuideStr, GuideModel.class);
        if (guideModel != null && !TextUtils.isEmpty(guideModel.tutorial_status)) {
            tutorialStatus = (TutorialStatus) JsonUtil.decodeJsonType(guideModel.tutorial_status, TutorialStatus.class);
        }
        return guideModel;
    }

    private static String loadGuideCacheString() {
        SharedPreferences preferences = PreferenceUtil.getUserPreferences();
        return preferences.getString(GUIDE_CACHE_PREF, "");
    }

    /**
     * Returns null until the novice world has loaded, so isCurrentWorld and isNewGuideWorld are
     * false for every id until then.
     */
    public static String getWorldId() {
        if (worldModel == null) {
            return null;
        }

        return worldModel.getWorldId();
    }

    private static void requestGuideModel(ResultCallback<GuideModel> callback) {
        HamletApi.getGuidance(new ResultCallback<GuideModel>() {
            @Override
            public void onSuccess(@Nullable GuideModel data, int code, String message) {

                // A success with no body still counts as loaded: the empty model and status mean
                // no step is finished and no store guide is required.
                if (data == null) {
                    guideModel = new GuideModel();
                    tutorialStatus = new TutorialStatus();
                } else {
                    guideModel = data;
                    // tutorial_status may be missing or malformed here; the check below replaces a
                    // null result with an empty status.
                    tutorialStatus = (TutorialStatus) JsonUtil.decodeJsonType(data.tutorial_status, TutorialStatus.class);

                    if (tutorialStatus == null) {
                        // 如果解析失败，则创建空对象，避免后续调用报错
                        tutorialStatus = new TutorialStatus();
                    }
                }

                // 兼容原先的 Unity 标记：没有新版数据时，用它生成新版数据
                if (TextUtils.isEmpty(guideModel.tutorial_status) && !TextUtils.isEmpty(guideModel.UnityTutorialKey)) {
                    tutorialStatus.UnityTutorialKey = guideModel.UnityTutorialKey;
                    guideModel.tutorial_status = JsonUtil.encodeJson(tutorialStatus);
                }

                // Set before the cache is written and before the caller's callback runs, so the
                // gate's onDone in loadGuideData already sees the guide as loaded.
                guideLoaded = true;
                refreshGuideCache();

                if (callback != null) {
                    callback.onSuccess(data, code, message);
                }
            }

            @Override
            public void onFailure(@Nullable GuideModel data, int code, String message) {
                // 注意：数据可能是空，或部分字段为空
                if (guideModel == null) {
                    // An existing model is kept. Only when none exists is the failure body
                    // adopted, which may be null or partial, and guideLoaded stays false so a
                    // later round asks again.
                    guideModel = data;
                }

                if (callback != null) {
                    callback.onFailure(data, code, message);
                }
            }
        });
    }

    private static void requestWorldModel(ResultCallback<WorldModel> callback) {
        // A model already in memory answers synchronously with code 0 and an empty message,
        // without a network call.
        if (worldModel != null) {
            // 已经加载直接回调即可
            callback.onSuccess(worldModel, 0, "");
            return;
        }

        HamletApi.getNoviceWorld(new ResultCallback<WorldModel>() {
            @Override
            public void onSuccess(@Nullable WorldModel data, int code, String message) {
                // A success without a body is sent down this callback's own failure path, so
                // worldLoaded stays false and the round is retried.
                if (data == null) {
                    // 通过错误回调将错误数据抛出
                    onFailure(null, code, message);
                    return;
                }

                // Both fields are set before the event is posted, so NoviceWorldEvent subscribers
                // can already read getWorldId.
                worldModel = data;
                worldLoaded = true;

                // 通知监听者
                EventBus.getDefault().post(new NoviceWorldEvent());

                if (callback != null) {
                    callback.onSuccess(worldModel, code, message);
                }
            }

            @Override
            public void onFailure(@Nullable WorldModel data, int code, String message) {
                // 注意：数据可能是空，或部分字段为空
                if (callback != null) {
                    callback.onFailure(data, code, message);
                }
            }
        });
    }

    /**
     * This and isAvatarGuideDone read only the in-memory record, so before getGuideModel or a load
     * has run they return false.
     */
    public static boolean isGameMenuGuideDone() {
        if (guideModel == null) {
            return false;
        }

        return "1".equals(guideModel.gameMenu);
    }

    public static boolean isAvatarGuideDone() {
        if (guideModel == null) {
            return false;
        }

        return "1".equals(guideModel.avatar);
    }

    /**
     * 引导状态中表情是否已显示
     *
     * @return isExpressionShow
     */
    private static boolean isAvatarExpressionShow() {
        return tutorialStatus != null && tutorialStatus.isAvatarExpressionShow;
    }

    /**
     * 新手引导是否完成
     *
     * @return isCompleted
     */
    public static boolean isTutorialCompleted() {
        return tutorialStatus != null && tutorialStatus.completed;
    }

    /**
     * 不在新手世界、Unity 页面不在前台，或引导已完成时返回 true（跳过引导）
     *
     * @return isSkipGuide
     */
    private static boolean shouldSkipGuide() {
        // The conditions short-circuit in order. Example: with the current session in the novice
        // world and UnityActivity in front, the result depends only on the completed flag and the
        // Unity key.
        return !isInNoviceWorld() || !UnityActivity.isForeground || isTutorialCompleted() || isUnityTutorial();
    }

    /**
     * 新手引导是否已完成，会先尝试加载引导数据
     *
     * @return isFinished
     */
    public static boolean isGuideFinished() {
        // Called for its side effect of filling guideModel and tutorialStatus from the cache when
        // they are still empty.
        getGuideModel();
        return isTutorialCompleted() || isUnityTutorial();
    }

    /**
     * Unlike shouldShowAvatarStoreGuide, this ignores try-on state and the expression flag. It
     * stays true from the moment the status asks for the store until avatarStore is set.
     */
    public static boolean isAvatarStoreGuideActive() {
        if (shouldSkipGuide()) {
            return false;
        }

        // 检查引导配置
        if (tutorialStatus == null) {
            return false;
        }

        // 需要引导去 avatar店且尚未完成
        return tutorialStatus.toAvatarStore && !tutorialStatus.avatarStore;
    }

    /**
     * 判断当前 World 是否是新手世界 <br/>
     *
     * @return isCurrentWorld
     */
    private static boolean isInNoviceWorld() {
        // Both the novice world id and the current session's world must be present.
        // TextUtils.equals then compares the two ids without failing on null.
        if (worldModel == null || worldModel.getWorldId() == null) {
            return false;
        }

        GameInfo gameInfo = GameController.instance.getCurrentSession();
        if (gameInfo == null || gameInfo.getWorldModel() == null) {
            return false;
        }

        return TextUtils.equals(worldModel.getWorldId(), gameInfo.getWorldModel().getWorldId());
    }

    /**
     * 新手引导流程埋点
     */
    public static class GuideFlowTracker {
        /**
         * These are sent as guide_type, guide_group_id and guide_step_id. startTime is the
         * creation time in milliseconds and is used to compute the duration.
         */
        public int guideType;
        public int guideGroupId;
        public int guideStepId;
        public long startTime;

        /**
         * The start, end and 102 flows share type 1 and group 1 and differ only in step id. Step
         * flows use type 3, group 6 and the given step.
         */
        public static GuideFlowTracker createStartFlow() {
            GuideFlowTracker tracker = new GuideFlowTracker();
            tracker.guideType = 1;
            tracker.guideGroupId = 1;
            tracker.guideStepId = 801;
            tracker.startTime = System.currentTimeMillis();
            return tracker;
        }

        public static GuideFlowTracker createEndFlow() {
            GuideFlowTracker tracker = new GuideFlowTracker();
            tracker.guideType = 1;
            tracker.guideGroupId = 1;
            tracker.guideStepId = 802;
            tracker.startTime = System.currentTimeMillis();
            return tracker;
        }

        public static GuideFlowTracker createStepFlow(int stepId) {
            GuideFlowTracker tracker = new GuideFlowTracker();
            tracker.guideType = 3;
            tracker.guideGroupId = 6;
            tracker.guideStepId = stepId;
            tracker.startTime = System.currentTimeMillis();
            return tracker;
        }

        public static GuideFlowTracker create102Flow() {
            GuideFlowTracker tracker = new GuideFlowTracker();
            tracker.guideType = 1;
            tracker.guideGroupId = 1;
            tracker.guideStepId = 102;
            tracker.startTime = System.currentTimeMillis();
            return tracker;
        }

        /**
         * Reports the step as not completed, with the time spent so far; complete() reports it as
         * done.
         */
        public void finish() {
            report(false);
        }

        public void report(boolean isComplete) {
            // Example: a tracker created 1,500 ms before finish() sends duration 1500 and action
            // 2, while complete() sends duration -1 and action 1.
            long duration = isComplete ? -1 : System.currentTimeMillis() - startTime;
            Map<String, Object> params = new HashMap<>();
            params.put("guide_type", guideType); // 引导类型
            params.put("guide_group_id", guideGroupId); // 引导类型组
            params.put("guide_step_id", guideStepId); // 引导节点 id
            params.put("duration", duration); // 时长, 完成时传-1
            params.put("action", isComplete ? 1 : 2); // 行为: 1: 完成, 2: 未完成
            params.put("extra_info", ""); // 附加信息
            PageMonitor.getInstance().reportEvent("guide_flow", params);
        }

        public void complete() {
            report(true);
        }
    }
}
