/*
 * Wraps the GameProtect library behind ISecureService. In the main process, onInit runs library
 * setup on an executor thread, sets mInited, starts anti-cheat, passes device ids and runs a
 * client-side emulator check. That check's result is kept in mIsEmulator and mEmulatorType,
 * cached, and pushed to app-log headers and crash params. In any other process, onInit only
 * restores those two fields from the cache. Several methods skip their GameProtect call until
 * mInited is true, and the packet methods share one lazily opened GPPacketChannel that onRelease
 * drops. Each public API method brackets its work with moduleApiMonitor enter and exit calls.
 */
package com.bytedance.ttgame.module.gameprotect.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.gameprotect.GPPacketChannel;
import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.IEmulatorCallback;
import com.bytedance.gameprotect.IFrameCaptureCallBack;
import com.bytedance.gameprotect.UserConfig;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.EmulatorResult;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.applog.IAppLogService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.gameprotect.api.ISecureFrameCaptureCallBack;
import com.bytedance.ttgame.module.gameprotect.api.ISecureService;
import com.bytedance.ttgame.module.gameprotect.api.SecureInnerTools;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;
import com.ss.android.common.applog.TeaAgent;

import gsdk.impl.gameprotect.DEFAULT.SecureEmulatorMonitor;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SecureService implements ISecureService {
  /**
   * Used both as the log tag for gSecureLog and as the module logger name in the packet upload
   * methods.
   */
  public static final String TAG = "gsdk_secure_service";

  private static final String IS_EMULATOR = "is_emulator";
  private static final String GP_FLAVOR_G = "g_sdk";
  /**
   * Static and assigned in onInit. isEmulator logs through it only after mInited is true, and
   * onInit sets mInited only after this field has been assigned.
   */
  public static IGLogService gSecureLog;

  /**
   * Delay in milliseconds before isEmulatorBackUp starts its server-side check. It is 10 ms longer
   * than the 2000 ms timeout given to the client check, so that timeout comes due first.
   */
  private static final long MAX_GSDK_WAITE_GP_TIME = 2010;
  /**
   * Used twice: as the timeout passed to GameProtect.isEmulator, and as the window that
   * emulatorJudgmentWaitTime counts down from startTime.
   */
  private static final long MAX_WAITE_IS_EMULATOR_TIME = 2000;
  /**
   * Error code handed to SecureInnerTools.convert, together with the library's message, when the
   * client emulator check reports failure.
   */
  private static final int CHECK_EMULATOR_FAILED = -1010;
  /**
   * Becomes true on the executor thread right after secureSDKInit returns. Being atomic, the flag
   * set there is seen by API calls made from other threads.
   */
  private AtomicBoolean mInited = new AtomicBoolean(false);
  private SdkConfig mConfig;
  /**
   * Opened on first use by any of the four packet methods and reset to null by onRelease. The next
   * packet call after a release opens a fresh channel.
   */
  private GPPacketChannel mChannel = null;
  /**
   * Written from the init callback or restored from the cache, and read from callers' threads,
   * hence volatile. It stays -1 if the check fails or never runs.
   */
  private volatile int mIsEmulator = -1;
  /**
   * Empty until a main-process check succeeds or a cached type is restored in another process.
   * isEmulatorBackUp never updates it.
   */
  private volatile String mEmulatorType = "";
  /**
   * Zero until onInit's task starts the emulator check. While it is zero, emulatorJudgmentWaitTime
   * sees a huge elapsed time and returns 0.
   */
  private volatile long startTime = 0L;

  /**
   * Every normal return path in the API methods below calls onApiExit, so each onApiEnter is
   * paired. The early returns need their own exit call for the same reason.
   */
  public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

  public SecureService() {
  }

  /**
   * Runs only from onInit's executor task, before mInited is set. It picks an app_id and region by
   * build flavor and initializes GameProtect. It then attaches extra info and, when both TeaAgent
   * ids are present, the device info. Example: a non-CN build where isAmerica is true gets app_id
   * "1782" and region 3; a CN build gets "1781" and region 1.
   */
  private void secureSDKInit(Context mContext, final SdkConfig config) {

    HashMap<String, Object> extraInfo = new HashMap<>();
    int env;
    if (FlavorUtilKt.isCnFlavor()) {
      //CN
      extraInfo.put("app_id", String.valueOf(1781));
      env = 1;
    } else {
      extraInfo.put("app_id", String.valueOf(1782));
      if (I18nUtils.isAmerica()) {
        env = 3;  //美国单元
      } else {
        env = 2;
      }
    }
    GameProtect.init(
            new UserConfig.Builder(mContext, config.appId)
                    .setProductFlavor(GP_FLAVOR_G)
                    .setRegion(env)
                    .setSandbox(config.mIsSandBox)
                    .setUsePacketChannel(config.rawConfig.optBoolean("use_packet_channel"))
                    .build());

    // The map holding app_id reaches GameProtect only here, after init, together with the package
    // name and app version.
    extraInfo.put("official_package", config.packageName);
    extraInfo.put("version", AppInfoUtil.getAppVersionName(mContext));
    GameProtect.addExtraInfo(extraInfo);
    // onInit calls setParams right after this method with the same two ids, and that path has no
    // emptiness check. The device info is therefore sent even when one id is empty.
    if (!TextUtils.isEmpty(TeaAgent.getServerDeviceId()) && !TextUtils.isEmpty(TeaAgent.getInstallId())) {
      GameProtect.setDeviceInfo(TeaAgent.getServerDeviceId()
              ,TeaAgent.getInstallId());
    }

  }

  /**
   * Maps GameProtect codes to SDK codes: -1 to -4 become -231001 to -231004, 0 stays 0, and
   * anything else becomes -239999. Example: -3 maps to -231003, and 7 maps to -239999.
   */
  private int secureErrorCode(int eu) {
    //gp -> sdk 错误码
    int eu_code = eu;
    switch (eu) {
      case -4:
        eu_code = -231004;
        break;
      case -3:
        eu_code = -231003;
        break;
      case -2:
        eu_code = -231002;
        break;
      case -1:
        eu_code = -231001;
        break;
      case 0:
        eu_code = eu;
        break;
      default:
        eu_code = -239999;
        break;
    }
    return eu_code;
  }

  /**
   * Decides in a fixed order. If the cloud request failed, the answer is display_visitor. If
   * display_visitor_conf is false, the answer is false. If pass_emulator is true, the answer is
   * true. Otherwise it comes from mIsEmulator. Example: with the cloud request ok, conf true,
   * pass_emulator false and mIsEmulator 1, the result is false. Each fetched value is cast to
   * Boolean and unboxed, so a null value would throw NullPointerException.
   */
  @Override
  public boolean canShowVisitor() {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "canShowVisitor",
            new String[]{},
            "boolean");
    // Reports whatever state is current, including -1 when the emulator check has not finished.
    SecureEmulatorMonitor.INSTANCE.reportLoginResult(mIsEmulator);
    ICloudService service = ModuleManager.INSTANCE.getService(ICloudService.class);
    // When cloud control did not load, the emulator state and the other two keys are ignored
    // entirely.
    if (!service.isRequestSuccess()) {
      SecureEmulatorMonitor.logEmulatorDetected("[是否显示游客]云控请求失败");
      boolean value = (Boolean) service.fetchValue("display_visitor");
      moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
              "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
              "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
              "canShowVisitor",
              new String[]{},
              "boolean");
      return value;
    }
    // A false display_visitor_conf hides the visitor option regardless of the emulator result.
    if (!(Boolean) service.fetchValue("display_visitor_conf")) {
      SecureEmulatorMonitor.logEmulatorDetected("[是否显示游客]云控配置为显示游客(display_visitor_conf)");
      moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
              "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
              "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
              "canShowVisitor",
              new String[]{},
              "boolean");
      return false;
    }

    // pass_emulator lets visitors through even on an emulator, so the emulator state is not
    // consulted.
    boolean value = (Boolean) service.fetchValue("pass_emulator");
    if (value) {
      SecureEmulatorMonitor.logEmulatorDetected("[是否显示游客]云控配置为不限制模拟器游客(pass_emulator)");
      moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
              "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
              "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
              "canShowVisitor",
              new String[]{},
              "boolean");
      return true;
    }
    SecureEmulatorMonitor.logEmulatorDetected("[是否显示游客]模拟器判断结果 = " + mIsEmulator);
    // Without a result, display_visitor is the cloud default used here. Once a result exists, only
    // a confirmed non-emulator (0) shows the visitor option.
    if (mIsEmulator == -1) {//未获取到
      value = (Boolean) service.fetchValue("display_visitor");
    } else { //判断是否显示游客，0：非模拟器，1：模拟器，-1：未判断。
      value = (mIsEmulator == 0);
    }
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "canShowVisitor",
            new String[]{},
            "boolean");
    return value;
  }

  /**
   * Returns how many milliseconds are left of the 2000 ms emulator window started in onInit, never
   * below zero.
   */
  @Override
  public long emulatorJudgmentWaitTime() {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "emulatorJudgmentWaitTime",
            new String[]{},
            "long");
    // A known result gives 2000 - 2000 = 0. Otherwise it is 2000 minus the time since startTime.
    // Example: 500 ms elapsed gives 1500, and 2600 ms elapsed gives -600, which the clamp below
    // turns into 0.
    long time = MAX_WAITE_IS_EMULATOR_TIME - (mIsEmulator != -1 ? MAX_WAITE_IS_EMULATOR_TIME : (System.currentTimeMillis() - startTime));
    SecureEmulatorMonitor.logEmulatorDetected("当前判断模拟器剩余时间 = " + time);
    if (time <= 0) {
      time = 0L;
    }
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "emulatorJudgmentWaitTime",
            new String[]{},
            "long");
    return time;
  }

  /**
   * Returns the stored type without waiting; it is "" while no result has been recorded.
   */
  @Override
  public String getEmulatorType() {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "getEmulatorType",
            new String[]{},
            "java.lang.String");
    String value = mEmulatorType;
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "getEmulatorType",
            new String[]{},
            "java.lang.String");
    return value;
  }

  /**
   * Not gated by mInited; it opens the shared channel if needed and reads one packet from it.
   */
  @Override
  public byte[] getGPPacketData() {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "getGPPacketData",
            new String[]{},
            "byte[]");
    // This lazy open is shared with getGPPacketText and both upload methods, which all use the
    // same mChannel.
    if (null == mChannel) {
      mChannel = GPPacketChannel.open();
    }

    // In debug builds, an echo request is queued before each read.
    if (ModuleManager.INSTANCE.getService(IMainInternalService.class).isDebug()) {
      // debug下，发送echo包
      mChannel.testEchoRequest(1);
    }

    byte[] result = mChannel.readPacket();
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "getGPPacketData",
            new String[]{},
            "byte[]");
    return result;
  }

  /**
   * Same flow as getGPPacketData, but it reads through readPacketText.
   */
  @Override
  public byte[] getGPPacketText() {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "getGPPacketText",
            new String[]{},
            "byte[]");
    if (null == mChannel) {
      mChannel = GPPacketChannel.open();
    }

    if (ModuleManager.INSTANCE.getService(IMainInternalService.class).isDebug()) {
      // debug下，发送echo包
      mChannel.testEchoRequest(1);
    }

    byte[] result = mChannel.readPacketText();
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "getGPPacketText",
            new String[]{},
            "byte[]");
    return result;
  }

  /**
   * Snapshot of the stored result: -1 unknown, 0 not an emulator, 1 an emulator. Only the
   * main-process init callback or the cache restore in onInit change it.
   */
  @Override
  public int getIsEmulatorResult() {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "getIsEmulatorResult",
            new String[]{},
            "int");
    int value = mIsEmulator;
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "getIsEmulatorResult",
            new String[]{},
            "int");
    return value;
  }

  /**
   * Returns an empty string until GameProtect has been initialized, so callers cannot tell "not
   * ready" apart from an empty environment.
   */
  @Override
  public String getPayEnv() {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "getPayEnv",
            new String[]{},
            "java.lang.String");
    if (!mInited.get()) {
      moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
              "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
              "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
              "getPayEnv",
              new String[]{},
              "java.lang.String");
      return "";
    }

    String payEnv = GameProtect.getPayEnv();
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "getPayEnv",
            new String[]{},
            "java.lang.String");
    return payEnv;
  }

  /**
   * Forwards to GameProtect with the 2000 ms timeout and passes the outcome straight to the
   * caller. Failures are turned into a GSDKError with code -1010. This method does not update
   * mIsEmulator; only onInit's own callback does. Before init it returns without ever invoking the
   * callback.
   */
  @Override
  public void isEmulator(final ISecureEmulatorCallback callback) {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "isEmulator",
            new String[]{"com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback"},
            "void");
    if (!mInited.get()) {
      moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
              "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
              "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
              "isEmulator",
              new String[]{"com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback"},
              "void");
      return;
    }

    // A throwable from starting the check is logged and swallowed, and the caller's callback is
    // then never invoked.
    try {
      gSecureLog.i(TAG, "isEmulator");
      GameProtect.isEmulator(new IEmulatorCallback() {
        @Override
        public void OnFailure(String message) {
          callback.OnFailed(SecureInnerTools.convert(CHECK_EMULATOR_FAILED ,message));
        }

        @Override
        public void OnSuccess(boolean isEmulator, String type) {
          callback.OnSuccess(isEmulator, type);
        }
      }, MAX_WAITE_IS_EMULATOR_TIME);
    } catch (Throwable throwable) {
      gSecureLog.e(TAG, throwable);
    }
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "isEmulator",
            new String[]{"com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback"},
            "void");
  }

  /**
   * 先跑客户端判断逻辑，如果2s后没有获取到返回值或客户端判断失败，再跑服务端判断逻辑。
   */
  @Override
  public void isEmulatorBackUp(final ISecureEmulatorCallback callback) {
    // Before init, the method returns with no callback and no server fallback scheduled.
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "isEmulatorBackUp",
            new String[]{"com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback"},
            "void");
    if (!mInited.get()) {
      moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
              "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
              "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
              "isEmulatorBackUp",
              new String[]{"com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback"},
              "void");
      return;
    }
    gSecureLog.i(TAG, "isEmulatorBackUp");
    // This local shadows the field of the same name and measures total time from this call, which
    // is reported by every reportSimulatorEnd below.
    final long startTime = System.currentTimeMillis();
    // Server-side check through IMainInternalService. It reports the server duration with result
    // 1, 0, or -1 on failure, then the total duration tagged "server", and then calls back with
    // type "serverResult".
    final Runnable task = new Runnable() {
      @Override
      public void run() {
        //服务端判定
        SecureEmulatorMonitor.reportSimulatorStart();
        // Measures only the server round trip, separately from the total time since this method
        // started.
        final long serverStarTime = System.currentTimeMillis();
        ModuleManager.INSTANCE.getService(IMainInternalService.class)
                .isEmulator(new ICallback() {
                  @Override
                  public void onSuccess(Object o) {
                    handleSuccess((EmulatorResult) o);
                  }

                  @Override
                  public void onFailed(Object o) {
                    handleFailure((EmulatorResult) o);
                  }

                  // The caller's callback is optional here; the monitor result report is sent even
                  // when it is null.
                  public void handleSuccess(EmulatorResult object) {
                    long diff = System.currentTimeMillis() - serverStarTime;
                    SecureEmulatorMonitor.reportSimulatorResult(
                            diff,
                            "serverResult",
                            object.isEmulator ? 1 : 0
                    );
                    SecureEmulatorMonitor.logEmulatorDetected("服务端判断结果 -> " + object.isEmulator);
                    if (callback != null) {
                      SecureEmulatorMonitor.reportSimulatorEnd(
                              System.currentTimeMillis() - startTime,
                              "serverResult",
                              object.isEmulator ? 1 : 0,
                              "server");
                      callback.OnSuccess(object.isEmulator, "serverResult");
                    }
                  }

                  // A failure reports -1 as the result and passes the server's GSDKError through
                  // unchanged.
                  public void handleFailure(EmulatorResult object) {
                    long diff = System.currentTimeMillis() - serverStarTime;
                    SecureEmulatorMonitor.reportSimulatorResult(
                            diff,
                            "serverResult",
                            -1);
                    SecureEmulatorMonitor.logEmulatorDetected("客户端判断失败 -> error: " + object.gsdkError);
                    if (callback != null) {
                      SecureEmulatorMonitor.reportSimulatorEnd(
                              System.currentTimeMillis() - startTime,
                              "serverResult",
                              -1,
                              "server");
                      callback.OnFailed(object.gsdkError);
                    }
                  }
                });
      }
    };
    // Uses the main looper, so the server task always starts on the main thread, whatever thread
    // the client callback arrives on.
    final Handler handler = new Handler(Looper.getMainLooper());
    // Posted before the client check starts, so a client check that never answers still leads to a
    // server result.
    handler.postDelayed(task, MAX_GSDK_WAITE_GP_TIME); //2s 后 执行task

    long clientCheckStartTime = System.currentTimeMillis();
    this.isEmulator(new ISecureEmulatorCallback() {
      @Override
      public void OnFailed(GSDKError error) {
        // Removing before reposting leaves a single queued copy of the task. The server check then
        // runs right away instead of also running again after the delay.
        long now = System.currentTimeMillis();
        //防止两个回调都进来
        handler.removeCallbacks(task);
        handler.post(task);//立即执行服务端判定
        SecureEmulatorMonitor.logEmulatorDetected("客户端判断失败 -> error: " + error.toString());
      }

      @Override
      public void OnSuccess(boolean isEmulator, String type) {
        long now = System.currentTimeMillis();
        // removeCallbacks only cancels a task still waiting in the queue. A task that has already
        // started keeps going and reports through its own path.
        handler.removeCallbacks(task); //取消服务端判定任务
        SecureEmulatorMonitor.logEmulatorDetected("客户端判断结果 -> " + isEmulator + " &识别类型 -> " + type);
        if (callback != null) {
          SecureEmulatorMonitor.reportSimulatorEnd(
                  System.currentTimeMillis() - startTime,
                  type,
                  isEmulator ? 1 : 0,
                  "client"
          );
          callback.OnSuccess(isEmulator, type);
        }
      }
    });
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "isEmulatorBackUp",
            new String[]{"com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback"},
            "void");
  }

  /**
   * Forwards the frame-capture check only after init. Before that, the callback is never invoked.
   */
  @Override
  public void isFrameCapture(@NonNull final ISecureFrameCaptureCallBack callback) {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "isFrameCapture",
            new String[]{"com.bytedance.ttgame.module.gameprotect.api.ISecureFrameCaptureCallBack"},
            "void");
    if (mInited.get()) {
      GameProtect.isFrameCapture(new IFrameCaptureCallBack() {
        @Override
        public void onSuccess(boolean isFrameCapture, String info) {
          callback.onSuccess(isFrameCapture, info);
        }

        @Override
        public void onFailure(String message) {
          callback.onFailure(message);
        }
      });
    }
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "isFrameCapture",
            new String[]{"com.bytedance.ttgame.module.gameprotect.api.ISecureFrameCaptureCallBack"},
            "void");
  }

  /**
   * Must run before the other methods are useful, since it assigns gSecureLog and, in the main
   * process, is the only place that sets mInited. A null config in the main process leaves the
   * service uninitialized.
   */
  public void onInit(final Context context, @Nullable final SdkConfig config) {
    gSecureLog = ModuleManager.INSTANCE.getService(IGLogService.class);
    gSecureLog.header(4, TAG, "secure start init.");
    // 非主进程仅从缓存读取模拟器信息
    if (!ProcessUtils.isInMainProcess(context)) {
      try {
        // The default "-1" keeps the state unknown when nothing is cached. A non-numeric cached
        // value throws NumberFormatException, which the catch below logs.
        mIsEmulator = Integer.valueOf(ModuleManager.INSTANCE.getService(ICacheService.class).getString("gsdk_cache_repo", IS_EMULATOR, "-1"));
        mEmulatorType = ModuleManager.INSTANCE.getService(ICacheService.class).getString("gsdk_cache_repo", "emulator_type", "");
        // Only a definite 0 or 1 is propagated; -1 leaves headers and crash params untouched.
        if (mIsEmulator == 0 || 1 == mIsEmulator) {
          ModuleManager.INSTANCE.getService(IAppLogService.class).updateCustomHeadersEmulator(mIsEmulator, mEmulatorType);

          HashMap<String, String> params = new HashMap<>();
          params.put(IS_EMULATOR, String.valueOf(mIsEmulator));
          params.put("emulator_type", mEmulatorType);
          ModuleManager.INSTANCE.getService(ICrashService.class).addCustomParams(params);
          SecureEmulatorMonitor.logEmulatorDetected("[子进程初始化] 模拟器结果 = " + mIsEmulator + " &模拟器类型 = " + mEmulatorType);
        }
      } catch (Exception e) {
        gSecureLog.e(TAG, e.toString());
        SecureEmulatorMonitor.logEmulatorDetected("[子进程初始化]模拟器信息出错：" + e.toString());
      }
      return;
    }
    mConfig = config;
    // The mInited check only skips scheduling once the earlier task has finished init.
    if (config != null && !mInited.get()) {
      ModuleManager.INSTANCE.getService(IMainInternalService.class)
              .getExecutor(0)
              .execute(new Runnable() {
                @Override
                public void run() {
                  secureSDKInit(context, config);
                  // Must precede setParams and isEmulator, because both return early while mInited
                  // is false.
                  mInited.set(true);
                  GameProtect.startAntiCheat();
                  // Sends the TeaAgent ids again, now that the init guard passes.
                  setParams(TeaAgent.getServerDeviceId(), TeaAgent.getInstallId());

                  // Starts the 2000 ms window read by emulatorJudgmentWaitTime, just before the
                  // check begins.
                  startTime = System.currentTimeMillis();

                  isEmulator(new ISecureEmulatorCallback() {
                    @Override
                    public void OnFailed(GSDKError gsdkError) {
                      long endTime = System.currentTimeMillis();
                      SecureEmulatorMonitor.logEmulatorDetected("[初始化] 模拟器判断失败 -> error:" + gsdkError.toString() + " &耗时 = " + (endTime- startTime));
                    }

                    @Override
                    public void OnSuccess(boolean isEmulator, String type) {
                      // The fields are written before caching, so API readers see the result even
                      // if the cache write fails.
                      mIsEmulator = isEmulator ? 1 : 0;
                      mEmulatorType = type;
                      try {
                        // Caching here is what lets other processes restore the result in their
                        // onInit.
                        ModuleManager.INSTANCE.getService(ICacheService.class).putString("gsdk_cache_repo", IS_EMULATOR, String.valueOf(mIsEmulator));
                        ModuleManager.INSTANCE.getService(ICacheService.class).putString("gsdk_cache_repo", "emulator_type", mEmulatorType);
                      } catch (Exception e) {
                        gSecureLog.e(TAG, e.toString());
                        SecureEmulatorMonitor.logEmulatorDetected("[初始化]缓存模拟器信息出错：" + e.toString());
                      }
                      long endTime = System.currentTimeMillis();
                      SecureEmulatorMonitor.logEmulatorDetected("[初始化] 模拟器结果 = " + isEmulator + " &模拟器类型 = " + type + " &耗时 = " + (endTime- startTime));

                      ModuleManager.INSTANCE.getService(IAppLogService.class).updateCustomHeadersEmulator(mIsEmulator, mEmulatorType);
                      HashMap<String, String> params = new HashMap<>();
                      params.put(IS_EMULATOR, String.valueOf(mIsEmulator));
                      params.put("emulator_type", type);
                      ICrashService service = ModuleManager.INSTANCE.getService(ICrashService.class);
                      // Crash params are skipped if the crash service is not available in this
                      // branch.
                      if(service!=null) service.addCustomParams(params);
                    }
                  });
                }
              });
    }
  }

  /**
   * Drops only the channel reference. mInited and the emulator state stay as they are, and the
   * next packet call reopens the channel.
   */
  public void onRelease() {
    mChannel = null;
  }

  /**
   * Risk info is dropped silently before init.
   */
  @Override
  public void reportRiskInfo(String riskInfo) {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "reportRiskInfo",
            new String[]{"java.lang.String"},
            "void");
    if (mInited.get()) {
      GameProtect.reportRiskInfo(riskInfo);
    }
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "reportRiskInfo",
            new String[]{"java.lang.String"},
            "void");
  }

  /**
   * Passes the ids as given, with no emptiness check, but only once init has finished.
   */
  @Override
  public void setParams(String server_device_id, String install_id) {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "setParams",
            new String[]{"java.lang.String", "java.lang.String"},
            "void");
    if (mInited.get()) {
      GameProtect.setDeviceInfo(server_device_id,
              install_id);
    }
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "setParams",
            new String[]{"java.lang.String", "java.lang.String"},
            "void");
  }

  /**
   * Not gated by mInited, so the priority reaches GameProtect even before or without init.
   */
  @Override
  public void setPriority(int priority) {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "setPriority",
            new String[]{"int"},
            "void");
    GameProtect.setPriority(priority);
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "setPriority",
            new String[]{"int"},
            "void");
  }


  /**
   * The parsed userId goes in the third position, and the SDK config service's unique id goes
   * before it. A userId that is null or not numeric makes Long.valueOf throw NumberFormatException
   * out of this method, and onApiExit is skipped.
   */
  @Override
  public void setUserInfo(int userType, String unique, String userId) {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "setUserInfo",
            new String[]{"int", "java.lang.String", "java.lang.String"},
            "void");
    if (mInited.get()) {
      GameProtect.setUserInfo(
              userType,
              ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(),
              Long.valueOf(userId).longValue(),
              unique);
    }
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "setUserInfo",
            new String[]{"int", "java.lang.String", "java.lang.String"},
            "void");
  }

  /**
   * Not gated by mInited; it writes through the shared channel and converts the raw int result
   * with an empty message. Both the raw code and the converted code are logged.
   */
  @Override
  public GSDKError uploadPacketData(byte[] data) {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "uploadPacketData",
            new String[]{"byte[]"},
            "com.bytedance.ttgame.base.GSDKError");
    if (null == mChannel) {
      mChannel = GPPacketChannel.open();
    }

    int originResult = mChannel.writePacket(data);
    GSDKError gsdkError = SecureInnerTools.convert(originResult ,"");
    ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger(TAG)
            .d("upload packet data", "originResult: " + originResult + " result: " + gsdkError.getCode());

    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "uploadPacketData",
            new String[]{"byte[]"},
            "com.bytedance.ttgame.base.GSDKError");
    return gsdkError;
  }

  /**
   * Same flow as uploadPacketData, but it writes through writePacketText.
   */
  @Override
  public GSDKError uploadPacketText(byte[] data) {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "uploadPacketText",
            new String[]{"byte[]"},
            "com.bytedance.ttgame.base.GSDKError");
    if (null == mChannel) {
      mChannel = GPPacketChannel.open();
    }
    int originResult = mChannel.writePacketText(data);
    GSDKError gsdkError = SecureInnerTools.convert(originResult ,"");
    ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger(TAG)
            .d("upload packet text", "originResult：" + originResult + " result: " + gsdkError.getCode());

    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "uploadPacketText",
            new String[]{"byte[]"},
            "com.bytedance.ttgame.base.GSDKError");
    return gsdkError;
  }

  /**
   * Same as the single-argument isFrameCapture, but it passes overtime as the library's timeout.
   */
  @Override
  public void isFrameCapture(@NonNull final ISecureFrameCaptureCallBack callback, long overtime) {
    moduleApiMonitor.onApiEnter("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "isFrameCapture",
            new String[]{"com.bytedance.ttgame.module.gameprotect.api.ISecureFrameCaptureCallBack", "long"},
            "void");
    if (mInited.get()) {
      GameProtect.isFrameCapture(new IFrameCaptureCallBack() {
        @Override
        public void onSuccess(boolean isFrameCapture, String info) {
          callback.onSuccess(isFrameCapture, info);
        }

        @Override
        public void onFailure(String message) {
          callback.onFailure(message);
        }
      }, overtime);
    }
    moduleApiMonitor.onApiExit("gameprotect:impl:DEFAULT",
            "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
            "com.bytedance.ttgame.module.gameprotect.impl.SecureService",
            "isFrameCapture",
            new String[]{"com.bytedance.ttgame.module.gameprotect.api.ISecureFrameCaptureCallBack", "long"},
            "void");
  }
}
