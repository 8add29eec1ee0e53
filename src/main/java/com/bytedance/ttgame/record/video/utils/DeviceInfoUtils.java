/*
 * Static GPU capability helpers. They check Vulkan support through a PackageManager feature or a
 * native library probe, log the Vulkan features the system declares, and decide whether a given
 * renderer needs glFinish. That last check is gated by a global flag.
 */
package com.bytedance.ttgame.record.video.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bytedance.ttgame.record.video.Bridge;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceInfoUtils {

  private static final String TAG = "DeviceInfoUtils";

  /**
   * Matched by exact, case-sensitive string, so "Mali-G76 MC4" would not match.
   */
  private static List<String> gpuRenderersNeedingFinish = Arrays.asList("Mali-G76", "Mali-T860", "Adreno (TM) 506");

  public static boolean checkDeviceSupportVulkan(Context context) {


    if ((context != null)) {
      PackageManager manager = context.getPackageManager();

      // On API 24 and above, the feature flag alone decides, with no native fallback. A null
      // context or an older API falls through to the Bridge probe.
      if (Build.VERSION.SDK_INT >= 24) {
        return manager.hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION);
      }
    }

    return Bridge.nativeCheckVulkanLib();
  }

  public static Map<String, String> getVulkanInfo(Context context) {
    Map<String, String> info = new HashMap<String, String>();

    if ((context != null)) {
      PackageManager manager = context.getPackageManager();
      // Matching features are only logged, so the returned map is always empty.
      final FeatureInfo[] features = manager.getSystemAvailableFeatures();
      for (FeatureInfo feature : features) {
        if ((feature.name != null)) {
          if (feature.name.equals(PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL)) {
            Log.d(TAG, "vulkan level:" + feature.toString());
          }

          if (feature.name.equals(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION)) {
            Log.d(TAG, "vulkan version:" + feature.toString());
          }
        }
      }
    }

    return info;
  }

  /**
   * False by default, which makes mustCallGLFinish return false until something sets it.
   */
  public static boolean GPU_RENDERER_CHECK = false;

  public static boolean mustCallGLFinish(String renderer) {
    if (!GPU_RENDERER_CHECK) {
      return false;
    }
    // An unknown or null renderer gives false.
    return gpuRenderersNeedingFinish.contains(renderer);
  }
}
