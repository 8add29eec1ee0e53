/*
 * Singleton that tracks which page the user is on and reports analytics events to the Rocket SDK's
 * IRocketApi. enterPageWithParams makes a new MonitorPage current and links it to the one before.
 * It puts the page at the front of a short track list, sends page_show and arms a 30-second
 * inactivity timer on a main-looper handler. handlePageInteraction restarts that timer; leavePage
 * cancels it and, for non-world pages, reports stay_time. Every report ends in sendEvent, which
 * merges the caller's params with common device, user, avatar and world fields plus the current
 * page names, and sends them as a JSONObject.
 */
package com.jalrofen.together.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.frameworks.gpm.util.GPUUtil;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.RoomEnterModel;
import com.jalrofen.together.model.RoomEnterPreData;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.model.WorldInfo;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.room.GameInfo;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.GuideUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PageMonitor {
  public static final String TAG = CommonUtil.addAppPrefix("HamletMonitor");
  /**
   * Newest page first, because entries are inserted at index 0; trimPageTrackList drops from the
   * end.
   */
  private final List<MonitorPage> pageTrackList = Collections.synchronizedList(new ArrayList<>());
  /**
   * Written only inside synchronized methods; the getters read it without the lock, so they copy
   * it to a local before the null check.
   */
  private MonitorPage currentPage;
  /**
   * Each message has what 1 and the page as obj; when it fires 30 s after the last enter or
   * interaction, the page is marked inactive through onInactive.
   */
  private final Handler inactiveHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      if (msg.what == 1) {
        Object obj = msg.obj;
        if (!(obj instanceof MonitorPage)) {
          HamletLogUtil.e(TAG, "mInactiveHandler handle, obj not MonitorPage");
          return;
        }
        HamletLogUtil.d(TAG, "mInactiveHandler handle");
        ((MonitorPage) obj).onInactive();
      }
    }
  };

  /**
   * Runs after every insert and removes one entry, so the list settles at five: adding a sixth
   * page makes size 6, and index 5, the oldest, is dropped. Any failure is logged rather than
   * thrown.
   */
  private void trimPageTrackList() {
    int size = pageTrackList.size();
    if (size > 5) {
      try {
        pageTrackList.remove(size - 1);
      } catch (Throwable ex) {
        HamletLogUtil.eWithThrowable(TAG, "trimPageTrackList", ex);
      }
    }
  }

  /**
   * Restarts the countdown for this page only. Handler matches obj by reference, so pending
   * messages for other pages are left alone. A null page is ignored.
   */
  private void scheduleInactive(MonitorPage page) {
    if (page == null)
      return;
    if (inactiveHandler.hasMessages(1, page))
      inactiveHandler.removeMessages(1, page);
    inactiveHandler.sendMessageDelayed(inactiveHandler.obtainMessage(1, page), 30000);
  }

  /**
   * Linear search from the newest entry, so the most recent duplicate wins. Returns null once a
   * page has been trimmed out or was never entered.
   */
  private MonitorPage findPage(String pageFirstType, String pageName, boolean isWorld) {
    for (MonitorPage page : pageTrackList) {
      if (page == null) {
        continue;
      }
      if (page.matches(pageFirstType, pageName, isWorld)) {
        return page;
      }
    }
    return null;
  }

  /**
   * Looks up AppLog reflectively and invokes its flush with a null receiver, which works only for
   * a static method. A missing class or method, or an exception from flush, is logged and ignored.
   */
  public static void flushAppLog() {
    try {
      Class<?> clazz = Class.forName("com.ss.android.common.applog.AppLog");
      Method flushMethod = clazz.getDeclaredMethod("flush");
      flushMethod.setAccessible(true);
      flushMethod.invoke(null);
    } catch (Throwable ex) {
      HamletLogUtil.eWithThrowable(TAG, "flush", ex);
    }
  }

  /**
   * volatile lets getInstance's unlocked first check see a fully constructed instance; the second
   * check inside the lock stops two threads from each creating one.
   */
  private static volatile PageMonitor instance;

  public static PageMonitor getInstance() {
    if (instance == null) {
      synchronized (PageMonitor.class) {
        if (instance == null) {
          instance = new PageMonitor();
        }
      }
    }
    return instance;
  }

  /**
   * The scene is fixed at 2 for this result event.
   */
  public void reportWorldFollowResult(String enterFollowUserUniqueId, int status) {
    Map<String, Object> params = new HashMap<>();
    params.put("scene", 2);
    params.put("enter_follow_user_unique_id", enterFollowUserUniqueId);
    params.put("status", status);
    reportEvent("world_follow_result", params);
  }

  /**
   * Fills the caller's map, or a new one when null, and returns that same map. Common keys
   * overwrite caller values, with one exception: when user info is present, a caller-supplied
   * para_id or role_name is kept. Example: with role_name "x" passed in, it stays "x" when
   * user_basic exists and becomes "" when it does not.
   */
  public Map<String, Object> buildCommonParams(Map<String, Object> params, boolean isWorld) {
    if (params == null)
      params = new HashMap<>();
    Context ctx = HamletApplication.getInstance();
    params.put("app_id", Constants.appId);// 公共参数
    params.put("user_unique_id", Rocket.getInstance().getSdkOpenId(ctx));// 公共参数
    params.put("real_package_name", ctx.getPackageName());// 公共参数，真实包名
    // Falls back to the SDK's device id while HamletApplication.deviceId is still empty.
    params.put("device_id",
        HamletApplication.deviceId.isEmpty()
            ? Rocket.getInstance().getDeviceID(ctx)
            : HamletApplication.deviceId);// 公共参数
    params.put("uuid", UUID.randomUUID().toString());// 公共参数
    // Unix time in seconds, not milliseconds.
    params.put("time", System.currentTimeMillis() / 1000);// 公共参数
    params.put("server_id", HamletEnvironment.currentEnv.getServerId());// 公共参数
    params.put("cpu_model", CommonUtil.getCpuModel());// 公共参数
    params.put("gpu_model", GPUUtil.getGPUModel());// 公共参数
    params.put("hamlet_channel", HamletEnvironment.getChannel());//渠道ID
    UserInfo userInfo = UserSession.userInfo;
    if (userInfo != null && userInfo.user_basic != null) {
      //公共参数,角色创建时间
      params.put("create_role_time", userInfo.user_basic.is_created ? userInfo.user_basic.create_role_time : -1L);
      if (!params.containsKey("para_id"))
        params.put("para_id", userInfo.user_basic.para_id);
      if (!params.containsKey("role_name"))
        params.put("role_name", userInfo.user_basic.getNameSafe());
      params.put("role_id", userInfo.user_basic.open_id);
    } else {
      params.put("create_role_time", -1);
      params.put("para_id", "");
      params.put("role_name", "");
      params.put("role_id", "");
    }
    Avatar app = AvatarManager.getAppliedAvatar();
    params.put("avatar_id", app == null ? "" : app.avatar_id);// 公共参数
    // 1 only when the guide is finished and the game is not loading; otherwise 0.
    params.put("is_forced_guide_finish", (GuideUtil.isGuideFinished() && !GameController.instance.getLoading()) ? 1 : 0);
    // World fields are filled only when the caller flags a world event and the Unity activity is
    // in the foreground. Otherwise is_world is 0 and the four world keys are empty strings.
    if (isWorld && UnityActivity.isForeground) {
      params.put("is_world", 1);
      GameInfo gi = GameController.instance.getCurrentSession();
      // Each lookup becomes null when the session or its model or data is missing, and the fields
      // below then fall back to "".
      WorldInfo wi = (gi == null || gi.getWorldModel() == null) ? null : gi.getWorldModel().getInfo();
      RoomEnterModel rem = gi == null ? null : gi.getEnterModel();
      RoomEnterPreData rePre = gi == null ? null : gi.getEnterPreData();
      params.put("world_id", wi != null ? wi.getWorld_id() : ""); // world_id 仅在world页面出现
      params.put("world_name", wi != null ? wi.getName() : ""); // world_name 仅在world页面出现
      params.put("room_id", rem != null ? rem.getRoom_link() : ""); // room_id 仅在world页面出现
      params.put("room_type", rePre != null ? rePre.getLevel() : ""); // room_type 仅在world页面出现
    } else {
      params.put("is_world", 0);
      params.put("world_id", "");
      params.put("world_name", "");
      params.put("room_id", "");
      params.put("room_type", "");
    }
    return params;
  }

  public Map<String, Object> buildPageEventParams(boolean isWorld, String eventName, Map<String, Object> params) {
    // Uses whichever page is current at call time as the page and refer context.
    return buildEventParams(isWorld, eventName, params, getCurrentPageFirstType(), getCurrentPageName(), getReferPageName());
  }

  /**
   * The page fields are put after the common ones, so they overwrite any caller keys of the same
   * names. Null page values become "".
   */
  public Map<String, Object> buildEventParams(boolean isWorld, String eventName, Map<String, Object> params, String pageFirstType, String pageName, String referPageName) {
    Map<String, Object> eventParams = buildCommonParams(params, isWorld);
    eventParams.put("event", eventName);// 事件名称
    eventParams.put("page_first_type", pageFirstType == null ? "" : pageFirstType);// 一级页面名称
    eventParams.put("page_name", pageName == null ? "" : pageName);// 当前页面名称
    eventParams.put("refer_page", referPageName == null ? "" : referPageName);// 前一页面名称
    return eventParams;
  }

  public synchronized void enterPage(String pageFirstType, String pageName, boolean isWorld) {
    // Always sends page_show for a new or re-shown page, with no secondFrom rerouting and no extra
    // params.
    enterPageWithParams(pageFirstType, pageName, isWorld, true, null, null);
  }

  /**
   * Both names must be non-empty. If the request matches the current page, no new page is created.
   * An inactive match is either re-entered with a fresh page_show (invokeShow) or only
   * reactivated, and its timer is restarted. An active match is ignored.
   */
  public synchronized void enterPageWithParams(String pageFirstType, String pageName, boolean isWorld, boolean invokeShow, String secondFrom, Map<String, Object> paramExt) {
    if (TextUtils.isEmpty(pageFirstType) || TextUtils.isEmpty(pageName)) {
      HamletLogUtil.e(TAG, "enterPage:" + pageName + ", param error");
      return;
    }

    if (currentPage != null && currentPage.matches(pageFirstType, pageName, isWorld)) {
      if (!currentPage.isActive) {
        if (invokeShow) {
          //需要发送show事件，意味着需要走这里
          HamletLogUtil.d(TAG, "enterPage:" + pageName + ", find same page not active, reactiveAsShow");
          currentPage.onEnter();
          sendEvent(isWorld, "page_show", paramExt, pageFirstType, pageName, currentPage.getReferPageName());
        } else {
          //将页面标记为激活状态
          HamletLogUtil.d(TAG, "enterPage:" + pageName + ", find same page not active, reactive");
          currentPage.onActive();
        }
        scheduleInactive(currentPage);
      } else {
        HamletLogUtil.d(TAG, "enterPage:" + pageName + ", find same page active, abort");
      }
      return;
    }
    // A different page becomes current. The old current page is not left here; it only becomes the
    // new page's referrer.
    MonitorPage page = new MonitorPage(pageFirstType, pageName, isWorld);
    // When the current page's name equals secondFrom, the new page inherits that page's referrer
    // and skips over it. Example: after A then B, entering C with secondFrom "B" gives C
    // previousPage A, so refer_page is "A".
    if (currentPage != null && secondFrom != null && TextUtils.equals(currentPage.pageName, secondFrom)) {
      page.previousPage = currentPage.previousPage;
    } else {
      page.previousPage = currentPage;
    }
    currentPage = page;
    // The page is linked and made current before page_show is sent, so getReferPageName reads the
    // link that was just set.
    currentPage.onEnter();
    pageTrackList.add(0, currentPage);
    trimPageTrackList();
    sendEvent(isWorld, "page_show", paramExt, pageFirstType, pageName, currentPage.getReferPageName());
    scheduleInactive(currentPage);
  }

  public String getCurrentPageFirstType() {
    MonitorPage page = currentPage;
    return page == null ? "" : page.pageFirstType;
  }

  public String getCurrentPageName() {
    MonitorPage page = currentPage;
    return page == null ? "" : page.pageName;
  }

  public String getReferPageName() {
    MonitorPage page = currentPage;
    return page == null ? "" : page.getReferPageName();
  }

  /**
   * Searches the whole track list, not just the current page, so an older page still in the list
   * can be reactivated. Its 30-second timer is restarted.
   */
  public synchronized void handlePageInteraction(String pageFirstType, String pageName, boolean isWorld) {
    if (TextUtils.isEmpty(pageFirstType) || TextUtils.isEmpty(pageName)) {
      HamletLogUtil.e(TAG, "handlePageInteraction:" + pageName + ", param error");
      return;
    }
    MonitorPage page = findPage(pageFirstType, pageName, isWorld);
    if (page == null) {
      HamletLogUtil.e(TAG, "handlePageInteraction:" + pageName + ", no page found");
      return;
    }
    page.onActive();
    scheduleInactive(page);
  }

  /**
   * Looks the page up in the track list and does not remove it. The pending inactivity message is
   * cancelled before onLeave, so the timer cannot fire on a page that has already been left.
   */
  public synchronized void leavePage(String pageFirstType, String pageName, boolean isWorld) {
    if (TextUtils.isEmpty(pageFirstType) || TextUtils.isEmpty(pageName)) {
      HamletLogUtil.e(TAG, "leavePage:" + pageName + ", param error");
      return;
    }
    MonitorPage page = findPage(pageFirstType, pageName, isWorld);
    if (page == null) {
      HamletLogUtil.e(TAG, "leavePage:" + pageName + ", page not found in track list");
      return;
    }
    inactiveHandler.removeMessages(1, page);
    page.onLeave();
    // stay_time is reported only for non-world pages, with the page's accumulated totalActiveTime
    // as duration and isWorld false.
    if (!isWorld) {
      Map<String, Object> params = new HashMap<>();
      params.put("duration", page.totalActiveTime);//停留时长
      sendEvent(false, "stay_time", params, pageFirstType, pageName, page.getReferPageName());
    }
  }

  public void reportButtonClick(int buttonId, int buttonType, int buttonState) {
    Map<String, Object> params = new HashMap<>();
    params.put("button_id", buttonId);
    params.put("button_type", buttonType);
    params.put("button_state", buttonState);
    // scene is -1 when the Unity activity is not in the foreground, 2 when it is and
    // GameController reports disabled, and 1 otherwise.
    params.put("scene", UnityActivity.isForeground ? (GameController.instance.isDisabled()?2:1) : -1);
    // Marks clicks reported from native code.
    params.put("is_native", 1);
    reportEvent("button_click", params);
  }

  /**
   * 如果需要明确声明自己是世界事件， 用 {@link PageMonitor#reportEventWithFlag(boolean, String, Map)}
   */
  public void reportEvent(String eventName, Map<String, Object> params) {
    // The world flag comes from UnityActivity.isForeground, so any event sent while the Unity
    // activity is foreground is treated as a world event.
    sendEvent(UnityActivity.isForeground, eventName, params, getCurrentPageFirstType(), getCurrentPageName(), getReferPageName());
  }

  public void reportEventWithFlag(boolean isInWorld, String eventName, Map<String, Object> params) {
    sendEvent(isInWorld, eventName, params, getCurrentPageFirstType(), getCurrentPageName(), getReferPageName());
  }

  /**
   * Builds the full parameter map, converts it to a JSONObject and hands it to IRocketApi.onEvent.
   * The payload is logged only in internal builds. Any throwable, such as a missing component, is
   * logged and swallowed.
   */
  public void sendEvent(boolean isWorld, String eventName, Map<String, Object> params, String pageFirstType, String pageName, String referPageName) {
    try {
      Map<String, Object> eventParams = buildEventParams(isWorld, eventName, params, pageFirstType, pageName, referPageName);
      JSONObject obj = new JSONObject(eventParams);
      Rocket.getInstance().getComponent(IRocketApi.class).onEvent(eventName, obj);
      if (HamletEnvironment.isInternal)
        HamletLogUtil.d(TAG, "reportEvent:" + eventName + ", params:" + obj);
    } catch (Throwable ex) {
      HamletLogUtil.eWithThrowable(TAG, "reportEvent", ex);
    }
  }

  /**
   * 上报普通点击按钮事件
   *
   * @param buttonId 按钮ID
   */
  public void reportNormalButtonClick(int buttonId) {
    // Button type 1 with state -1, meaning the button has no state.
    reportButtonClick(buttonId, 1, -1);
  }

  /**
   * 上报模块按钮点击事件
   *
   * @param moduleId     模块ID
   * @param moduleName   模块名称
   * @param index        第几个
   * @param indexContent 文本
   * @param subIndex     子序号
   * @param creativeId   创意ID
   */
  public void reportModuleButtonClick(int moduleId, String moduleName, int index, String indexContent, Integer subIndex, String creativeId) {
    Map<String, Object> params = new HashMap<>();
    params.put("module_id", moduleId);
    params.put("module_name", moduleName);
    params.put("index", index);
    params.put("index_content", indexContent);
    //可选参数
    if (subIndex != null)
      params.put("sub_index", subIndex);
    //可选参数
    if (!TextUtils.isEmpty(creativeId))
      params.put("creative_id", creativeId);
    // Goes through the singleton rather than this instance; the result is the same because only
    // one instance is created.
    PageMonitor.getInstance().reportEvent("module_button_click", params);
  }

  /**
   * 上报页面模块展示事件
   *
   * @param moduleId     模块ID
   * @param moduleName   模块名称
   * @param index        第几个
   * @param indexContent 文本
   * @param creativeId   创意ID
   */
  public void reportPageModuleShow(int moduleId, String moduleName, Integer index, String indexContent, String creativeId) {
    Map<String, Object> params = new HashMap<>();
    params.put("module_id", moduleId);
    params.put("module_name", moduleName);
    //可选参数
    if (index != null)
      params.put("index", index);
    //可选参数
    if (!TextUtils.isEmpty(indexContent))
      params.put("index_content", indexContent);
    //可选参数
    if (!TextUtils.isEmpty(creativeId))
      params.put("creative_id", creativeId);
    // Optional fields are left out entirely when null or empty, rather than sent as empty values.
    PageMonitor.getInstance().reportEvent("page_module_show", params);
  }

  /**
   * 上报特殊点击按钮事件
   *
   * @param buttonId 按钮ID
   */
  public void reportSpecialButtonClick(int buttonId) {
    // Button type 3 with state -1.
    reportButtonClick(buttonId, 3, -1);
  }

  /**
   * 上报切换按钮点击事件
   *
   * @param buttonId 按钮ID
   * @param isChecked 是否选中
   */
  public void reportToggleButtonClick(int buttonId, boolean isChecked) {
    // Button type 2; the state is 1 when checked and 0 when not.
    reportButtonClick(buttonId, 2, isChecked ? 1 : 0);
  }

  /**
   * 上报用户关注操作
   *
   * @param followedUserUniqueId 被关注玩家UID
   * @param followedRoleName     被关注玩家角色名
   * @param followedParaId       被关注玩家ParaID
   * @param isReply              是否回粉
   * @param scene                场景
   * @param action               操作
   */
  public void reportUserFollow(String followedUserUniqueId, String followedRoleName, String followedParaId, int isReply, int scene, int action) {
    Map<String, Object> params = new HashMap<>();
    params.put("followed_user_unique_id", followedUserUniqueId);
    params.put("followed_role_name", followedRoleName);
    params.put("followed_para_id", followedParaId);
    params.put("is_reply", isReply);
    params.put("scene", scene);
    params.put("action", action);
    // Reported under the event name user_follow_client, carrying the current page context.
    reportEvent("user_follow_client", params);
  }

  /**
   * 上报用户资料卡查看事件
   *
   * @param scene                查看资料卡的场景
   * @param viewedUserUniqueId   被查看的资料卡玩家UID
   */
  public void reportUserProfileView(int scene, String viewedUserUniqueId) {
    Map<String, Object> params = new HashMap<>();
    params.put("scene", scene);
    params.put("viewed_user_unique_id", viewedUserUniqueId);
    reportEvent("user_profile_view", params);
  }

  /**
   * 上报世界跟随行为事件
   *
   * @param enterFollowUserUniqueId 目标用户UID
   * @param scene 场景
   * @param source 来源
   * @param followType 跟随方式
   */
  public void reportWorldFollow(String enterFollowUserUniqueId, int scene, int source, int followType) {
    Map<String, Object> params = new HashMap<>();
    params.put("scene", scene);
    params.put("enter_follow_user_unique_id", enterFollowUserUniqueId);
    params.put("source", source);
    params.put("follow_type", followType);
    // The world flag comes from reportEvent, that is, from whether the Unity activity is in the
    // foreground.
    reportEvent("world_follow", params);
  }
}
