/*
 * Restarts the host app from a window the user cannot see. launchForRestartApp starts this
 * activity in a new task, and onCreate shrinks its window to one transparent, unfocusable pixel.
 * About 500 ms later it starts the package's launch intent in a fresh task, and after another 500
 * ms it finishes and kills the current process, about one second in all.
 */
package com.bytedance.ttgame.warship.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.ender.utils.EnderLogUtils;

public class TranslucentOnePixelActivity extends Activity {

    /**
     * Created with the activity on the main thread, so both delayed steps run on the main looper
     * in the order they were posted.
     */
    private final Handler mHandler = new Handler();

    /**
     * 拉起重启app屏幕上看不到任何该Activity的痕迹
     * @param context context
     * @param packageName packageName
     */
    public static void launchForRestartApp(@NonNull Context context, String packageName) {
        Intent intent = new Intent(context, TranslucentOnePixelActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("packageName", packageName);
        EnderLogUtils.i("launchForRestartApp, restart application");
        try {
            // Any failure to start is swallowed, so the caller gets no sign that the restart did
            // not begin.
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    private void handleRestartApplication() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mHandler.postDelayed(() -> {
            String packageName = intent.getStringExtra("packageName");
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // CLEAR_TASK together with NEW_TASK discards the activities in the target task, so the
            // app starts again from its launcher activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launchIntent);

            // The process is killed only after the new launch has been requested, so the relaunch
            // starts first.
            stopSelf();
        }, 500);
    }

    private void makeSelfOnePixelAndFullTranslucent() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = 1;
        layoutParams.height = 1;
        // Assigning the flags replaces any flags the window had; NOT_TOUCH_MODAL lets touches
        // outside the pixel reach the windows behind it, and NOT_FOCUSABLE keeps it from taking
        // input focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.alpha = 0F;  //当前Activity完全透明
        window.setAttributes(layoutParams);
    }

    private void stopSelf() {
        mHandler.postDelayed(() -> {
            EnderLogUtils.i("kill process:" +  Process.myPid());
            finish();
            Process.killProcess(Process.myPid());
        }, 500);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //软件界面最上层，1像素大小，不触屏
        makeSelfOnePixelAndFullTranslucent();

        // The window attributes are set before super.onCreate, so the activity never appears at
        // full size.
        super.onCreate(savedInstanceState);

        // A recreated instance skips the restart, so a restart already under way is not scheduled
        // a second time.
        if (savedInstanceState != null) {
            EnderLogUtils.i("TranslucentOnePixelActivity, savedInstanceState not null");
            return;
        }
        //重启应用
        handleRestartApplication();
    }
}
