/*
 * Helpers for system bar appearance: measuring the status bar height, hiding the bars for an
 * activity, dialog or window, and setting transparent, white or dark-text status bars. Colours and
 * light mode come partly from com.jaeger.library.StatusBarUtil and partly from decor-view system
 * UI flags. Each setSystemUiVisibility call replaces the flags set before it. R is imported from
 * com.just.agentweb, so R.color.white resolves there.
 */
package com.jalrofen.together.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;


import com.just.agentweb.R;

public class StatusBarUtil {

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // The platform's status_bar_height dimension is looked up by name. If it is missing, id 0
        // makes getDimensionPixelSize throw, and that is caught. Any result of zero or less falls
        // back to 24dp converted to pixels.
        int result = 0;
        try {
            int resourceId = context.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (result <= 0) {
            result = CommonUtil.dpToPxInContext(context, 24.0F);
        }
        return result;
    }

    /**
     * Activity 隐藏导航栏和状态栏
     */
    public static void setFullScreen(Activity activity) {
        if (activity == null) {
            return;
        }

        // Window features must be requested before the activity sets its content view, because
        // requesting them afterwards throws; call this early.
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
        // AppCompat activities take the support variant so AppCompat's own title handling honours
        // the request.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportRequestWindowFeature(
                    Window.FEATURE_NO_TITLE); //隐藏标题栏
        } else {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setWindowFullScreen(window);
    }

    /**
     * Dialog 隐藏导航栏和状态栏
     */
    public static void setDialogFullScreen(Dialog dialog) {
        // The same steps as setFullScreen apply to a dialog, with the same rule that it runs
        // before content is set.
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (dialog instanceof AppCompatDialog) {
            ((AppCompatDialog) dialog).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setWindowFullScreen(window);
    }

    /**
     * Window 隐藏导航栏和状态栏
     */
    public static void setWindowFullScreen(Window window) {
        // IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide again. The LAYOUT
        // flags lay content out as if the bars were hidden, so it does not shift when they appear.
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        // 全屏 && 隐藏虚拟按键
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /**
     * 设置状态栏背景透明
     */
    public static void setTransparentStatusBar(Activity activity) {
        // The light mode set here gives dark status bar icons over the transparent bar.
        com.jaeger.library.StatusBarUtil.setTransparentForImageView(activity, 0, null);
        com.jaeger.library.StatusBarUtil.setLightMode(activity);
    }

    /**
     * 白色状态栏背景
     */
    public static void setWhiteStatusBar(Activity activity) {
        // The white colour comes from the agentweb R class.
        com.jaeger.library.StatusBarUtil.setColor(activity, activity.getResources().getColor(R.color.white), 0);
        com.jaeger.library.StatusBarUtil.setLightMode(activity);
        // 布局稳定 && 状态栏浅色模式(字体为深色)
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
    }

    /**
     * 布局延伸到状态栏下, 并设置状态栏字体色
     *
     * @param activity   要修改的Activity
     * @param isDarkMode 是否是深色模式
     *                   <p>true-深色背景，字体为浅色</p>
     *                   <p>false-浅色背景，字体为深色</p>
     */
    public static void setStatusBarDarkText(Activity activity, boolean isDarkMode) {
        // Both branches extend content under the status bar. Only the false branch adds
        // LIGHT_STATUS_BAR for dark icons, and only the true branch keeps LAYOUT_STABLE.
        View decorView = activity.getWindow().getDecorView();
        if (isDarkMode) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

}
