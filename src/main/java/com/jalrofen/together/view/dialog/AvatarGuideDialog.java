/*
 * Shows an avatar guide view in a full-screen themed dialog over the application's current
 * activity. The static showGuide entry point moves to the main thread, builds the dialog and wraps
 * the caller's listener, so a close both forwards the event and dismisses the dialog while a
 * finish only forwards it. setActionHandler stores the handler and onCreate passes the stored
 * value to the view it creates, so the handler reaches the view whether it is set before or after
 * creation.
 */
package com.jalrofen.together.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.view.AvatarGuideView;

/**
 * 头像引导弹窗
 */
public class AvatarGuideDialog extends BaseDialog {

    /**
     * Created in onCreate; null until the dialog is first shown.
     */
    private AvatarGuideView guideView;
    /**
     * Kept so onCreate can hand it to the view when the handler was set before the view existed.
     */
    private AvatarGuideView.GuideActionListener actionHandler;

    public AvatarGuideDialog(@NonNull Context context) {
        super(context, R.style.ThemeFullScreenDialog);
    }

    public static void showGuide(final AvatarGuideView.GuideActionListener listener) {
        // Construction and show happen on the main thread, where BaseDialog does not log its
        // off-thread warning.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Context is the application's current activity; BaseDialog.show aborts if that
                // activity is finishing.
                final AvatarGuideDialog dialog = new AvatarGuideDialog(HamletApplication.getInstance().getCurrentActivity());
                dialog.setActionHandler(new AvatarGuideView.GuideActionListener() {
                    @Override
                    public void onFinish() {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }

                    @Override
                    public void onClose() {
                        if (listener != null) {
                            listener.onClose();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public void setActionHandler(AvatarGuideView.GuideActionListener actionHandler) {
        this.actionHandler = actionHandler;
        // Once the view exists, the new handler is passed through at once; before that, onCreate
        // does it.
        if (guideView != null) {
            guideView.setActionHandler(actionHandler);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideView = new AvatarGuideView(getContext());
        // Transparent so the 0.6 window dim shows through around the guide.
        guideView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        guideView.setActionHandler(actionHandler);
        setContentView(guideView);
        setCancelable(true);
        // Back cancels the dialog, but a touch outside does not.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setDimAmount(0.6f);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window wraps the view's width, spans the full height and is centered.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }
}
