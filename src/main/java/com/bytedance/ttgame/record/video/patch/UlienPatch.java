/*
 * Loads a native library once and gives it a config directory under the app cache, then applies
 * the patch only if the native side reports it enabled. init(Context) chooses the external or
 * internal cache directory from the debug flag. The synchronized init(File) keeps one attempt per
 * process: later calls just return the stored status. setPatchEnable forwards to native code only
 * after the library has loaded. isNeedToPatch compares the lowercased device model against a fixed
 * list.
 */
package com.bytedance.ttgame.record.video.patch;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

public final class UlienPatch {

  private static final String TAG = "GameREC::UlienPatch";

  private static final String[] PATCH_MODLE_LIST = new String[]{"pixel 6"};

  /**
   * Stays -1 until a native step sets it: -104 when the library fails to load, otherwise the
   * config error code or the result of nativeApplyPatch.
   */
  private static int initStatus = -1;

  private static boolean hasPatched = false;

  private static boolean isLibLoaded = false;

  private static boolean sDebug = false;

  public static final int PATCH_DISABLE_ANGLE = 0;

  public static int init(Context context) {
    // setDebug only changes the directory if it is called before the first init.
    final File cacheDir = sDebug ? context.getExternalCacheDir() : context.getCacheDir();
    return init(cacheDir);
  }

  public static boolean isNeedToPatch() {
    Log.d(TAG, "isNeedToPatch: model=" + Build.MODEL.toLowerCase());
    // Exact match on the lowercased model, so "Pixel 6" matches but "Pixel 6 Pro" does not.
    return Arrays.asList(PATCH_MODLE_LIST).contains(Build.MODEL.toLowerCase());
  }

  public static void setDebug(boolean debug) {
    sDebug = debug;
  }

  public static void setPatchEnable(int patch, int enable) {
    // Calls made before the library loads are dropped without notice.
    if (isLibLoaded) {
      nativeEnablePatch(patch, enable);
    }
  }

  private static synchronized int initPatchConfig(File cacheDir, boolean debug) {
    File configDir = new File(cacheDir, "ulien_video_patch");
    configDir.mkdirs();
    return nativePatchConfig(configDir.getAbsolutePath(), debug);
  }

  private static synchronized int init(File cacheDir) {
    if (hasPatched) {
      return initStatus;
    }
    // Set before loading, so a failed load is not retried and later calls return -104.
    hasPatched = true;
    try {
      System.loadLibrary("ulien_patch");
      isLibLoaded = true;
    } catch (Throwable t) {
      Log.e(TAG, "Failed to load ulien_video lib", t);
      initStatus = -104;
      return initStatus;
    }

    final int result = initPatchConfig(cacheDir, sDebug);
    if (result != 0) {
      initStatus = result;
      Log.e(TAG, "init patch config ret:" + result);
    } else {
      // When the patch is not enabled, initStatus keeps its initial -1.
      if (nativeIsEnablePatch()) {
        initStatus = nativeApplyPatch();
      }
    }
    return initStatus;
  }

  private static native int nativePatchConfig(String configPath, boolean debug);

  private static native int nativeApplyPatch();

  private static native void nativeEnablePatch(int patch, int enable);

  private static native boolean nativeIsEnablePatch();
}
