/*
 * Builds a one-button alert from dialog_unbind_alert, taking the OK label and the unbind alert
 * message from string resources. Pressing OK dismisses the dialog and then calls
 * ConfirmCallback.onConfirm.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

public class UnbindAlertDialog extends LifecycleDialog {

    public UnbindAlertDialog(@NonNull Activity context) {
        super(context);
    }

    public UnbindAlertDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getRootResId() {
        return 0;
    }

    /**
     * Returns null when activity is null. Otherwise it returns the dialog without showing it, so
     * the caller must show it.
     */
    public static UnbindAlertDialog createDialog(Activity activity, ConfirmCallback confirmCallback) {
        if (activity == null) {
            return null;
        }
        UnbindAlertDialog dialog = new UnbindAlertDialog(activity, R.style.lifecycle_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unbind_alert, null);
        Button btnOK = view.findViewById(R.id.btn_ok);
        btnOK.setText(activity.getResources().getString(R.string.gsdk_account_ok));
        TextView tvMessage = view.findViewById(R.id.tv_tip_message);
        tvMessage.setText(activity.getResources().getString(R.string.gsdk_account_unbind_alert));

        // With a null callback, OK gets no listener and pressing it does not close the dialog.
        if (null != confirmCallback) {
            btnOK.setOnClickListener(v -> {
                onOkClick(dialog, confirmCallback, v);
            });
        }

        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Dismissal happens before onConfirm, so the callback sees the dialog already closed.
     */
    private static void onOkClick(UnbindAlertDialog dialog, ConfirmCallback confirmCallback, View v) {
        dialog.dismissLifecycleDialog();
        confirmCallback.onConfirm();
    }

    /**
     * Offers only a confirm path; this dialog has no cancel button or cancel callback.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }
}
