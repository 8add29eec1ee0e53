/*
 * Shows a one-button failure message over an activity. The two-argument constructor inflates the
 * layout and binds the message text and the button. showLoginFailDialog fills the text, wires the
 * button, then shows the dialog on the UI thread. It relies on those views, so the dialog must be
 * built with the two-argument constructor.
 */
package com.bytedance.ttgame.channel.account.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

public class AccountLoginFailDialog extends LifecycleDialog{
    private TextView tvContent;
    private Button btnKnown;

    public AccountLoginFailDialog(@NonNull Activity activity) {
        super(activity);
    }

    public AccountLoginFailDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_account_login_fail, null);
        // Returning here leaves tvContent and btnKnown null and sets no content view.
        if (root == null) {
            return;
        }
        tvContent = (TextView) root.findViewById(R.id.tv_tip);
        btnKnown = (Button) root.findViewById(R.id.btn_ok);
        setContentView(root);
    }

    @Override
    public int getRootResId() {
        return R.id.gsdk_base_dialog_background;
    }

    public void showLoginFailDialog(String content, final OnClickListener onClickListener){
        tvContent.setText(content);
        // Each call replaces the button's listener. The dialog is dismissed before the caller's
        // callback runs, so the callback sees it closed. onClickListener must not be null.
        btnKnown.setOnClickListener(v -> {
            if (isShowing()){
                dismiss();
            }
            onClickListener.onClicked();
        });

        // The dialog is shown only when it is not already showing and the inherited host activity
        // is still alive. Posting through runOnUiThread lets this method be called from a
        // background thread.
        if (!isShowing() && mActivity != null && !mActivity.isFinishing()){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AccountLoginFailDialog.this.show();
                }
            });
        }
    }
    public interface OnClickListener{
        void onClicked();
    }
}
