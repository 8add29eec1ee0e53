/*
 * Builds a confirm/cancel dialog, reusing the unbind-tip layout, that asks the user to confirm
 * changing a binding. The confirm button gets a change-bind label, and the message is formatted
 * from a string resource using the account type and the account. Each button dismisses the dialog
 * and then calls the matching ChangeBindCallback method.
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

public class ChangeBindTipDialog extends LifecycleDialog {

    public ChangeBindTipDialog(@NonNull Activity context) {
        super(context);
    }

    public ChangeBindTipDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getRootResId() {
        return 0;
    }

    /**
     * Returns null when activity is null, and otherwise returns the dialog unshown. String.format
     * fills the resource's placeholders with changeAccountType first and account second, so their
     * order must match the resource.
     */
    public static ChangeBindTipDialog createDialog(Activity activity, ChangeBindCallback callback, String changeAccountType, String account) {
        if (activity == null) {
            return null;
        }
        ChangeBindTipDialog dialog = new ChangeBindTipDialog(activity, R.style.lifecycle_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unbind_tip, null);

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnUnbind = view.findViewById(R.id.btn_unbind);
        btnUnbind.setText(activity.getResources().getString(R.string.gsdk_account_change_bind_confirm));
        TextView tvMessage = view.findViewById(R.id.tv_tip_message);
        tvMessage.setText(String.format(activity.getResources().getString(R.string.gsdk_account_bind_tip), changeAccountType, account));


        // A null callback leaves both buttons without listeners, so they do nothing.
        if (null != callback) {
            btnCancel.setOnClickListener(v -> {
                onCancelClick(dialog, callback, v);
            });
            btnUnbind.setOnClickListener(v -> {
                onUnbindClick(dialog, callback, v);
            });
        }

        dialog.setContentView(view);
        return dialog;
    }

    private static void onUnbindClick(ChangeBindTipDialog dialog, ChangeBindCallback callback, View v) {
        dialog.dismissLifecycleDialog();
        callback.onUnbind();
    }

    private static void onCancelClick(ChangeBindTipDialog dialog, ChangeBindCallback callback, View v) {
        dialog.dismissLifecycleDialog();
        callback.onCancel();
    }

    /**
     * onUnbind fires for the confirm button with id btn_unbind, and onCancel fires for btn_cancel.
     * Both run after the dialog is dismissed.
     */
    public interface ChangeBindCallback {
        void onUnbind();

        void onCancel();
    }
}
