/*
 * Imitates a toast with a Dialog, so it can appear over an immersive full-screen window and hold
 * either a text message or a caller-supplied view. A builder creates the instance and init builds
 * the dialog once. showToast shows the dialog and fades rootView in. It then waits 1500 or 2000
 * ms, fades rootView out and dismisses the dialog 500 ms later. All timing runs through Handlers
 * created on the calling thread, so showing needs a thread with a Looper, normally the main
 * thread.
 */
package com.bytedance.ttgame.framework.module.util;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.ttgame.gsdk_base_utils.R;

/**
 * 类描述：仿IOS Toast 控件
 *
 */
public class GToast {
    //持续时长 毫秒
    public static final int SHORT_TIME = 1500;
    /**
     * Used for any duration other than Toast.LENGTH_SHORT, including the default taken by
     * showToast().
     */
    public static final int LONG_TIME = 2000;

    private Context context;
    private Dialog dialog;
    /**
     * Inflated content view; both fade animations change its alpha.
     */
    private View rootView;
    /**
     * Duration code from the latest show call, compared with Toast.LENGTH_SHORT to pick the
     * display time.
     */
    private int mDuration;

    private GToast(Context context, String msg, View customView) {
        this.context = context;
        init(msg, customView);
    }

    @SuppressLint("InflateParams")
    private void init(String msg, View customView) {
        dialog = new Dialog(context, R.style.GToastDialogStyle);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_g_toast, null);
        dialog.setContentView(rootView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // This window animation runs in addition to the alpha fades that viewAnim applies to
        // rootView.
        dialog.getWindow().getAttributes().windowAnimations = R.style.GToastWindowAnim;
        FrameLayout fl_root=rootView.findViewById(R.id.fl_root_view);
        // A custom view replaces every child of the root frame, so the message text view is not
        // used and msg may be null.
        if (customView != null) {
            fl_root.removeAllViews();
            fl_root.addView(customView);
        } else {
            TextView tv_content = rootView.findViewById(R.id.tv_content);
            tv_content.setText(msg);
        }
    }

    /**
     * 构造器
     */
    public static GToast newBuilder(Context context, String msg) {
        return new GToast(context, msg, null);
    }
    public static GToast newBuilder(Context context, View customView) {
        return new GToast(context, null, customView);
    }

    private void setFullScreen(){
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    /**
     * 展示
     */
    private void show(int duration) {
        try {
            mDuration = duration;
            // A dialog that is still showing is left alone, so repeated calls during display
            // neither restart nor extend it; once dismissed, it can be shown again.
            if (dialog != null && !dialog.isShowing()) {
                try {
                    // not focusable while showing, so the system bars stay hidden
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    dialog.show();
                    setFullScreen();
                    // Reapplies the full-screen flags whenever the system bars change visibility,
                    // so bars revealed by a swipe are hidden again while the toast is up.
                    dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            setFullScreen();
                        }
                    });
                    // The window becomes focusable again only after the full-screen flags and
                    // listener are in place.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } catch (Exception e) {
                    // A failure while showing is only logged; the fade and dismiss timers below
                    // still run.
                    Log.e("GToast", "GToast("+hashCode()+"):"+e.getLocalizedMessage());
                }

                viewAnim(true);

                int showTime;
                // Toast.LENGTH_SHORT is 0, so showToast() with its argument 1 (Toast.LENGTH_LONG)
                // gives 2000 ms.
                if (mDuration == Toast.LENGTH_SHORT) {
                    showTime = SHORT_TIME;
                } else {
                    showTime = LONG_TIME;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewAnim(false);
                        // Waits 500 ms, longer than the 150 ms fade-out, so the dialog closes
                        // after its content is already transparent. Example: for a short toast the
                        // fade-out starts at 1500 ms and the dialog closes at 2000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 500);

                    }
                }, showTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs 5 ms later on the calling thread's Handler. Fade-in goes from alpha 0 to 1 in 250 ms
     * and fade-out from 1 to 0 in 150 ms, both with ease-in-out.
     */
    private void viewAnim(final boolean isIn) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int duration;
                if (isIn) {
                    duration = 250;
                } else {
                    duration = 150;
                }
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(rootView, "alpha", isIn ? 0f : 1f, isIn ? 1f : 0f);
                fadeIn.setDuration(duration);
                fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
                fadeIn.start();
            }
        }, 5);
    }

    /**
     * Returns the same instance, so the builder call and the show call can be chained.
     */
    public GToast showToast() {
        return showToast(1);
    }

    public GToast showToast(int duration) {
        show(duration);
        return this;
    }
}
