package com.bytedance.ttgame.sdk.module.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.ttgame.sdk.module.skin.SkinManager;

/**
 * A dialog of the SDK's screens that lives with its activity: it shows only while the activity is
 * alive, is dismissed when the activity is destroyed, takes the current skin, and fades its
 * content in.
 */
public abstract class LifecycleDialog extends Dialog {

    protected Activity mActivity;
    private View mAnimationView;

    private final DefaultLifecycleObserver mObserver = new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            dismissLifecycleDialog();
        }
    };

    public LifecycleDialog(@NonNull Activity activity) {
        this(activity, 0);
    }

    public LifecycleDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    /** The id of the root view the skin applies under. */
    public abstract int getRootResId();

    protected void setContextViewForAnimation(View view) {
        mAnimationView = view;
    }

    public void showLifecycleDialog() {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed() || isShowing()) {
            return;
        }
        if (mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) mActivity).getLifecycle().addObserver(mObserver);
        }
        show();
        if (mAnimationView != null) {
            mAnimationView.setAlpha(0f);
            mAnimationView.animate().alpha(1f).setDuration(200).start();
        }
        Window window = getWindow();
        if (window != null) {
            SkinManager.INSTANCE.registerDialogView(mActivity, window.getDecorView(), getRootResId());
        }
    }

    public void dismissLifecycleDialog() {
        if (mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) mActivity).getLifecycle().removeObserver(mObserver);
        }
        Window window = getWindow();
        if (window != null) {
            SkinManager.INSTANCE.unregisterDialogView(window.getDecorView());
        }
        if (isShowing()) {
            // Dialog's own dismiss: subclasses route their dismiss() through this method.
            super.dismiss();
        }
    }
}
