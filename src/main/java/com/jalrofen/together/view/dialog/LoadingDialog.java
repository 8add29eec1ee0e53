/*
 * Shows a modal loading spinner over a dimmed window. The back key is consumed and outside touches
 * don't cancel, so only code can close it through dismiss. Both show and dismiss do nothing when
 * the context is an Activity that is finishing, and the spinner starts in onCreate.
 */
package com.jalrofen.together.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.main.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog extends BaseDialog {

    private float dimAmount = 0.4f;
    private AVLoadingIndicatorView loadingView;

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Skipped when the host Activity is finishing; a context that is not an Activity always
     * dismisses.
     */
    @Override
    public void dismiss() {
        Context context = getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hamlet__dialog_loading);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Back events with repeat count 0 are consumed so back can't cancel the spinner; other
        // keys return false.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        Window window = getWindow();
        window.setDimAmount(dimAmount);

        loadingView = findViewById(R.id.loading_view);
        loadingView.show();
    }

    /**
     * Refused when the Activity is finishing. Since onCreate runs from the first show, an early
     * return here also leaves the spinner unstarted.
     */
    @Override
    public void show() {
        Context context = getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        super.show();
    }
}
