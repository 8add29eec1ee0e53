/*
 * Shows the app's custom toast layout with text from string resources or from the caller, keeping
 * one toast at a time: each new toast cancels the one before it. Display runs on the main thread
 * through ThreadUtil, so callers may use it from any thread.
 */
package com.jalrofen.together.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.R;
import com.jalrofen.together.util.resource.StarlingUtil;

public class ToastUtil {

    /**
     * The last toast shown; it is read and written only inside the main-thread runnable.
     */
    private static Toast currentToast;

    public static void showNetworkError(Context context) {
        showToast(StarlingUtil.getContextString(context, R.string.text_network_error_toast));
    }

    public static void showDefaultError() {
        showToast(StarlingUtil.getContextString(HamletApplication.getInstance(), R.string.text_default_error_toast));
    }

    /**
     * 对于 API 错误提示, 应该尝试用 API 返回结果的提示
     */
    @Deprecated
    public static void showErrorToast(Context context) {
        showToast(StarlingUtil.getContextString(context, R.string.text_default_error_toast));
    }

    public static void showToastById(int resId) {
        // Uses the foreground activity as the context and shows nothing when no activity is
        // tracked, unlike showToast, which uses the application object.
        Activity activity = HamletApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            showToastWithDuration(activity, StarlingUtil.getContextString(activity, resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(CharSequence msg) {
        Context context = HamletApplication.getInstance();
        showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    @SuppressLint("ResourceAsColor")
    public static void showToastWithDuration(final Context context, final CharSequence msg, final int duration) {
        // A null context or empty text shows nothing and leaves any current toast on screen.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling first means rapid calls replace the message instead of queuing behind
                // it.
                if (currentToast != null) {
                    currentToast.cancel();
                }
                currentToast = new Toast(context);
                View inflate = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
                ((TextView) inflate.findViewById(R.id.toastTv)).setText(msg);
                currentToast.setView(inflate);
                // The toast is anchored to the bottom edge, with its vertical offset taken from
                // HamletEnvironment.envRevision.
                currentToast.setGravity(Gravity.BOTTOM, 0, HamletEnvironment.envRevision);
                currentToast.setDuration(duration);
                currentToast.show();
            }
        });
    }
}
