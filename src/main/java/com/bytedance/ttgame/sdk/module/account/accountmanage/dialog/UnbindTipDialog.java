/*
 * Builds a confirm/cancel dialog that asks whether to unbind. It uses dialog_unbind_tip, relabels
 * the unbind button as confirm, and sets a fixed unbind tip message from resources. Unlike the
 * conflict dialog, it always wires btn_unbind and btn_cancel directly, with no line-fit check.
 * Each button dismisses the dialog and then reports through BindDialogCallback.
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

import gsdk.impl.account.toutiao.BindDialogCallback;

public class UnbindTipDialog extends LifecycleDialog {

    public UnbindTipDialog(@NonNull Activity context) {
        super(context);
    }

    public UnbindTipDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getRootResId() {
        return 0;
    }

    /**
     * Returns null for a null activity, and otherwise returns the built dialog unshown.
     */
    public static UnbindTipDialog createDialog(Activity activity, BindDialogCallback bindDialogCallback) {
        if (activity == null) {
            return null;
        }
        UnbindTipDialog dialog = new UnbindTipDialog(activity, R.style.lifecycle_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unbind_tip, null);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnUnbind = view.findViewById(R.id.btn_unbind);
        btnUnbind.setText(activity.getResources().getString(R.string.gsdk_account_confirm));
        TextView tvMessage = view.findViewById(R.id.tv_tip_message);
        tvMessage.setText(activity.getResources().getString(R.string.gsdk_account_unbind_tip));

        // Listeners are attached only when a callback is given; with null, both buttons are inert.
        if (null != bindDialogCallback) {
            btnCancel.setOnClickListener(v -> {
                onCancelClick(dialog, bindDialogCallback, v);
            });
            // The relabelled btn_unbind maps to onConfirm, not to a separate unbind method.
            btnUnbind.setOnClickListener(v -> {
                onConfirmClick(dialog, bindDialogCallback, v);
            });
        }

        dialog.setContentView(view);
        return dialog;
    }

    private static void onCancelClick(UnbindTipDialog dialog, BindDialogCallback bindDialogCallback, View v) {
        dialog.dismissLifecycleDialog();
        bindDialogCallback.onCancel();
    }

    /**
     * Dismisses before calling onConfirm, so the callback runs with the dialog closed.
     */
    private static void onConfirmClick(UnbindTipDialog dialog, BindDialogCallback bindDialogCallback, View v) {
        dialog.dismissLifecycleDialog();
        bindDialogCallback.onConfirm();
    }
}
