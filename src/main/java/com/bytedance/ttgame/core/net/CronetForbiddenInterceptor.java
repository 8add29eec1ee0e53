/*
 * Wraps each request and, when it throws the b exception, counts failures whose message is "ttnet"
 * in a static counter that all instances share. The count is then compared with a threshold from
 * getMaxCronetFailedTimes. Going past it while d_2.b() is true calls AppConfig.a(...).c(true) and
 * adds one to a cached "cronet_forbidden_times" value, which getMaxCronetFailedTimes reads back to
 * lower the threshold. The exception is always rethrown.
 */
package com.bytedance.ttgame.core.net;

import android.util.Log;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.b;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttnet.config.AppConfig;
import com.bytedance.ttnet.d_2;

/**
 * Forces Cronet off after too many requests fail because of ttnet.
 */
public class CronetForbiddenInterceptor implements Interceptor {

  private static final String TAG = "CronetForbidden";

  /**
   * Threshold base: 1 on emulators and 2 elsewhere, via getMaxCronetFailedTimes.
   */
  private static final int MAX_CRONET_FAILED_TIMES = 1;
  /**
   * Private and static, so it spans every instance and is only ever incremented; nothing in this
   * class resets it.
   */
  private static int mCronetFailedTimes = 0;

  /**
   * Either service may be null from ModuleManager, so each use checks for null and falls back to
   * android Log or to default values.
   */
  private final IGLogService logService;
  private final ICacheService cacheService;

  public CronetForbiddenInterceptor () {
    logService =
        ModuleManager.INSTANCE.getService(IGLogService.class);
    cacheService =
        ModuleManager.INSTANCE.getService(ICacheService.class);
  }

  /**
   * Returns 0 once cronet_forbidden_times is above zero, 1 when is_emulator is the string "1",
   * otherwise 2. The caller tests count > threshold, so a fresh emulator trips on its second ttnet
   * failure, another device on its third, and any device on its first after an earlier forbid.
   */
  public int getMaxCronetFailedTimes() {
    final String KEY_GSDK_COMMON = "gsdk_cache_repo";
    // These defaults apply when the cache service is missing, which gives the threshold of 2.
    String isEmulatorStr = "-1";
    Integer taskCount = 0;
    if (cacheService != null) {
      isEmulatorStr = cacheService.getString(KEY_GSDK_COMMON, "is_emulator", "-1");
      taskCount = cacheService.getInt(KEY_GSDK_COMMON, "cronet_forbidden_times", 0);
    }

    // Cronet was forbidden before, so forbid it again on the first failure
    if (taskCount != null && taskCount > 0) {
      return 0;
    }

    return "1".equals(isEmulatorStr) ? MAX_CRONET_FAILED_TIMES : MAX_CRONET_FAILED_TIMES + 1;
  }

  @Override
  public SsResponse intercept(Chain chain) throws Exception {
    try {
      return chain.proceed(chain.request());
    } catch (b e) {
      // Only failures whose message is exactly "ttnet" are counted; other b exceptions still reach
      // the threshold check below with the count unchanged.
      if ("ttnet".equals(e.getMessage())) {
        // Locks on the class object because the counter is static and requests may fail on several
        // threads at once.
        synchronized (CronetForbiddenInterceptor.class) {
          mCronetFailedTimes++;
        }

        if (logService != null) {
          logService.e(TAG, "Request happens CronetIOException because of ttnet for "
                  + mCronetFailedTimes + " times, url is "
                  + chain.request().getUrl());
        } else {
          Log.e(TAG, "Request happens CronetIOException because of ttnet for "
                  + mCronetFailedTimes + " times, url is "
                  + chain.request().getUrl());
        }
      }

      // The threshold is read from the cache again on every check. Once the count is past it,
      // every later caught b exception runs this block again and adds one more to
      // cronet_forbidden_times.
      if (d_2.b() && mCronetFailedTimes > getMaxCronetFailedTimes()) {
        AppConfig.a(TTNetUtil.getAppContext())
            .c(true);

        if (cacheService != null) {
          final String KEY_GSDK_COMMON = "gsdk_cache_repo";
          // A null value is taken as 0, so the first stored count is 1.
          Integer taskCount = cacheService.getInt(KEY_GSDK_COMMON, "cronet_forbidden_times", 0);
          if (taskCount == null) {
            taskCount = 0;
          }
          cacheService.putInt(KEY_GSDK_COMMON, "cronet_forbidden_times", taskCount + 1);
        }

        if (logService != null) {
          logService.e(TAG, "Cronet is force not use because too many request fail");
        } else {
          Log.e(TAG, "Cronet is force not use because too many request fail");
        }
      }

      // Rethrown on every path, so callers still get the original failure.
      throw e;
    }
  }
}
