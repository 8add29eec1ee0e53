/*
 * Static helpers report device state to SDK callers: battery level and charging, headset
 * connection, network type, notch status and screen brightness, and they can also set brightness.
 * Most getters fetch the application context or a service from ModuleManager and return a fixed
 * fallback when it is unavailable. The battery and headset receivers live in static fields: a
 * register call creates a receiver only if none exists and registers it on the application
 * context, and the matching unregister call removes it and clears the field so a later register
 * builds a fresh one. Brightness is handled as a fraction of the system's maximum brightness
 * value.
 */
package com.bytedance.ttgame.channel.broadcast;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

import gsdk.impl.main.DEFAULT.NetStateManager;

import java.lang.ref.WeakReference;

public class Manager {

    /**
     * Non-null from the first register call until the matching unregister call.
     */
    private static BatteryBroadcast mBatteryBroadcast;
    private static HeadsetBroadcast mHeadsetBroadcast;
    /**
     * Overwritten on each isHeadsetPlugged(Context) call with the context's audio service.
     */
    private static AudioManager mAudioManager;

    /**
     * 注册电池广播
     */
    public static void batteryRegisterReceiver(Context context, StateChangedCallback callback) {
        // The callback gets the current charging state at once, before the receiver is registered.
        if (isCharging(context)) {
            callback.stateChanged(true);
        } else {
            callback.stateChanged(false);
        }
        // The receiver and its callback are fixed by the first register call after creation or
        // unregistration.
        if (mBatteryBroadcast == null) {
            mBatteryBroadcast = new BatteryBroadcast(callback);
        }
        Context applicationContext = context.getApplicationContext();
        // The receiver is attached to the application context, which is also the context the
        // unregister method uses to remove it.
        applicationContext.registerReceiver(mBatteryBroadcast, mBatteryBroadcast.getIntentFilter(), Context.RECEIVER_EXPORTED);
    }

    public static void batteryUnregisterReceiver(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Does nothing when no receiver is held; clearing the field lets the next register call
        // build a new receiver.
        if (mBatteryBroadcast != null) {
            applicationContext.unregisterReceiver(mBatteryBroadcast);
            mBatteryBroadcast = null;
        }
    }

    /**
     * Returns 0.0 when ModuleManager has no application context.
     */
    public static double getBatteryLevel() {
        Context appContext = ModuleManager.INSTANCE.getAppContext();
        if (appContext != null) {
            return getBatteryLevel(appContext);
        } else {
            return 0.0;
        }
    }

    /**
     * Returns -1 without an application context; otherwise the type comes from NetStateManager.
     */
    public static int getCurrentNetState() {
        Context appContext = ModuleManager.INSTANCE.getAppContext();
        if (appContext != null) {
            return NetStateManager.INSTANCE.getNetworkType(appContext);
        } else {
            return -1;
        }
    }

    /**
     * Returns 0.0 when the lifecycle service or its top-activity reference is missing; otherwise
     * the top activity's brightness fraction.
     */
    public static double getScreenBrightness() {
        ILifecycleService iLifecycleService = ModuleManager.INSTANCE.getService(ILifecycleService.class);
        if (iLifecycleService != null) {
            WeakReference<Activity> topActivity = iLifecycleService.getTopActivity();
            if (topActivity != null) {
                return getScreenBrightness(topActivity.get());
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }

    }

    private static int getmaxBrightness() {
        try {
            int maxBrightness;
            Resources res = Resources.getSystem();
            // getIdentifier returns 0 when no such system integer exists, which selects the 255
            // fallback below; any exception during lookup also yields 255.
            int id = res.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (id != 0) {
                maxBrightness = res.getInteger(id);
            } else {
                // fall back to the default maximum brightness
                maxBrightness = 255;
            }
            return maxBrightness;
        } catch (Exception e) {
            return 255;
        }

    }

    public static void headsetRegisterReceiver(Context context, StateChangedCallback callback) {
        // As with the battery receiver, only the callback from the call that creates the receiver
        // is kept.
        if (mHeadsetBroadcast == null) {
            mHeadsetBroadcast = new HeadsetBroadcast(callback);
        }
        Context applicationContext = context.getApplicationContext();
        applicationContext.registerReceiver(mHeadsetBroadcast, mHeadsetBroadcast.getIntentFilter(), Context.RECEIVER_EXPORTED);
    }

    public static void headsetUnregisterReceiver(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (mHeadsetBroadcast != null) {
            applicationContext.unregisterReceiver(mHeadsetBroadcast);
            mHeadsetBroadcast = null;
        }
    }

    public static boolean isCharging() {
        Context appContext = ModuleManager.INSTANCE.getAppContext();
        if (appContext != null) {
            return isCharging(appContext);
        } else {
            return false;
        }
    }

    public static int isConcaveDevice() {
        // Stays -1 when the webview service is missing or throws; each outcome is logged under the
        // gsdk_webview tag when logging is available.
        int results = -1;
        IGLogService iGLogService = ModuleManager.INSTANCE.getService(IGLogService.class);
        try {
            IWebViewService iWebViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
            if (iWebViewService != null) {
                results = iWebViewService.isConcaveDevice();
            }
            if (iGLogService != null) {
                iGLogService.d("gsdk_webview", "isConcaveDevice:" + results);
            }

        } catch (Exception e) {
            if (iGLogService != null) {
                iGLogService.d("gsdk_webview", "isConcaveDevice error: " + e);
            }
        }
        return results;
    }

    public static boolean isHeadsetPlugged() {
        Context appContext = ModuleManager.INSTANCE.getAppContext();
        if (appContext != null) {
            return isHeadsetPlugged(appContext);
        } else {
            return false;
        }
    }

    private static void setBrightness(Activity activity, int brightness) {
        // The raw value is written first, then observers of that setting's URI are notified so the
        // change is picked up.
        Uri uri = android.provider.Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        android.provider.Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        activity.getContentResolver().notifyChange(uri, null);
    }

    private static void setManualMode(Activity activity) {
        try {
            int mode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            // Only automatic mode is switched to manual; any exception, such as a missing setting
            // or refused write, is printed and ignored.
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The fraction is scaled by the system maximum and truncated, so 0.5 with a maximum of 255
     * gives 127.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        setManualMode(activity);
        // From API 23 the app needs write-settings permission; without it the settings page is
        // opened and the requested value is not applied, so the caller must call again after
        // permission is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } else {
                setBrightness(activity, (int) (brightness * getmaxBrightness()));
            }
        } else {
            setBrightness(activity, (int) (brightness * getmaxBrightness()));
        }
    }

    public static double getBatteryLevel(Context context) {
        // Registering a null receiver only returns the sticky battery broadcast, so nothing needs
        // to be unregistered afterwards.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        int level = -1;
        int scale = -1;
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        // Level divided by scale gives a fraction, for example 45 out of 100 returns 0.45.
        return level / (double) scale;
    }

    public static boolean isCharging(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        int status = -1;
        if (intent != null) {
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }
        // Both the charging and the full status count as charging; every other status, including
        // the -1 default, does not.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        return isCharging;
    }

    public static boolean isHeadsetPlugged(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // devices without Bluetooth have no default adapter
        return mAudioManager.isWiredHeadsetOn()
                || (bluetoothAdapter != null && 2 == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET));
    }

    public static float getScreenBrightness(Activity activity) {
        float brightness = 0.0F;
        int max = getmaxBrightness();
        try {
            // If the setting cannot be read the brightness stays 0, so the method returns 0.0.
            brightness = android.provider.Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception localException) {
            localException.printStackTrace();
        }

        // The raw setting is divided by the maximum, so 128 with a maximum of 255 returns about
        // 0.50.
        return brightness / max;
    }
}
