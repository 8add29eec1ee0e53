/*
 * Base for the app's dialogs that guards show and dismiss and keeps the screen full-screen while
 * Unity is in front. The constructors and show log a warning when called off the main thread but
 * continue. show refuses to run for a finishing activity, and both show and dismiss catch and log
 * any Throwable instead of throwing it. When the context is a UnityActivity, or one is in the
 * foreground, onCreate and each gain of window focus reapply full-screen settings.
 */
package com.jalrofen.together.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.StatusBarUtil;

public class BaseDialog extends Dialog {
    private static final String TAG = CommonUtil.addAppPrefix("BaseDialog");

    public BaseDialog(@NonNull Context context) {
        super(context);
        checkMainThread("constructor");
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        checkMainThread("constructor");
    }

    /**
     * True when the dialog's own context is the Unity activity, or when UnityActivity.isForeground
     * is set.
     */
    private boolean isInUnity() {
        return getContext() instanceof UnityActivity || UnityActivity.isForeground;
    }

    private void checkMainThread(String action) {
        if (!CommonUtil.isMainThread()) {
            // Only a warning; the constructor or show goes on regardless.
            HamletLogUtil.w(TAG, action + " called in non-main thread is dangerous:" + CommonUtil.describeObject(this));
        }
    }

    @Override
    public void dismiss() {
        // Any Throwable from dismissing is logged and swallowed, so callers can dismiss without
        // checking state first.
        try {
            super.dismiss();
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "dismiss", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HamletLogUtil.d(TAG, "onCreate");
        if (isInUnity()) {
            StatusBarUtil.setDialogFullScreen(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        HamletLogUtil.d(TAG, "onStart");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HamletLogUtil.d(TAG, "onWindowFocusChanged:" + hasFocus);
        // Reapplied every time focus is gained, not only once at creation.
        if (hasFocus && isInUnity()) {
            StatusBarUtil.setWindowFullScreen(getWindow());
        }
    }

    /**
     * 如果Context是Activity，并且处于isFinishing的状态，那么不显示了
     */
    @Override
    public void show() {
        checkMainThread("show");

        // Contexts that are not activities skip this check and show directly.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing()) {
                HamletLogUtil.e(TAG, "found activity:" + activity + " isFinishing, abort show");
                return;
            }
        }

        // A failure while showing is logged, and the dialog simply does not appear.
        try {
            super.show();
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "show", e);
        }
    }
}
