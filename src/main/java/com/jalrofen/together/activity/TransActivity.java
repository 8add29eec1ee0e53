/*
 * Restarts the app from a tiny invisible window. The window is made 1x1, fully transparent and
 * non-focusable before the content is set up. After 1.5 s the package's launch intent is started
 * with flags that clear the existing task, plus a restart_flag extra. 0.5 s later this activity
 * finishes and the process exits.
 */
package com.jalrofen.together.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

public class TransActivity extends Activity {
    private static final String TAG = CommonUtil.addAppPrefix("TransActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The attributes are changed before super.onCreate, so the window never appears at normal
        // size.
        makeWindowTransparent();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A recreated instance does not schedule the restart a second time.
        if (savedInstanceState != null) {
            return;
        }
        restartApplication();
    }

    private void makeWindowTransparent() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutparams = window.getAttributes();
        layoutparams.gravity = Gravity.START | Gravity.TOP;
        layoutparams.width = 1;
        layoutparams.height = 1;
        layoutparams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutparams.alpha = 0.0f;
        window.setAttributes(layoutparams);
    }

    private void restartApplication() {
        HamletLogUtil.d(TAG, "TransActivity restartApplication");
        // Both delays run on a main-thread Handler, so the restart happens after onCreate has
        // returned.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HamletLogUtil.d(TAG, "TransActivity delay launch application");
                try {
                    String packageName = getPackageName();
                    // A failure to build or start the launch intent is only logged; the process
                    // still exits 500 ms later.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("restart_flag", true);
                    startActivity(intent);
                } catch (Throwable ex) {
                    HamletLogUtil.eWithThrowable(TAG, "TransActivity delay launch application", ex);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HamletLogUtil.d(TAG, "TransActivity delay kill self");
                        TransActivity.this.finish();
                        System.exit(0);
                    }
                }, 500);
            }
        }, 1500);

    }
}
