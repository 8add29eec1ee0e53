/*
 * Builds a dialog that reports a binding conflict and offers unbind and cancel buttons. The unbind
 * button's label is checked by SingleLineHelper, and only then are the buttons wired. If the label
 * fits on one line, the horizontal button pair gets the listeners. Otherwise the horizontal row is
 * hidden and the vertical pair is shown and used. Each button dismisses the dialog before calling
 * the matching BindDialogCallback method.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

import gsdk.impl.account.toutiao.BindDialogCallback;
import gsdk.impl.account.toutiao.SingleLineHelper;

public class BindConflictTipDialog extends LifecycleDialog {

    public BindConflictTipDialog(@NonNull Activity context) {
        super(context);
    }

    public BindConflictTipDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getRootResId() {
        // Returns 0 because the content view is supplied directly through setContentView in
        // createDialog.
        return 0;
    }

    /**
     * Returns null when activity is null. Otherwise it returns the built dialog without showing
     * it, and conflictName is shown as the message text exactly as given.
     */
    public static BindConflictTipDialog createDialog(Activity activity, BindDialogCallback bindDialogCallback, String conflictName) {
        if (activity == null) {
            return null;
        }
        BindConflictTipDialog dialog = new BindConflictTipDialog(activity, R.style.lifecycle_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bind_conflict_tip, null);

        TextView tvMessage = view.findViewById(R.id.tv_tip_message);
        tvMessage.setText(conflictName);

        final TextView tvSingle = view.findViewById(R.id.btn_unbind);
        // Listeners are attached inside this callback rather than here, so which button pair
        // responds depends on the line fit the helper reports.
        SingleLineHelper.setupSingleLineCheck(tvSingle, (isSingleLine) -> {
            BindConflictTipDialog.bindButtons(view, bindDialogCallback, dialog, isSingleLine);

        });

        dialog.setContentView(view);
        return dialog;
    }

    private static void bindButtons(View view, BindDialogCallback bindDialogCallback, BindConflictTipDialog dialog, boolean isSingleLine) {
        Button btnUnbind;
        Button btnCancel;

        // Only the pair chosen here receives listeners; the other pair's buttons are left without
        // any.
        if (isSingleLine) {
            btnUnbind = view.findViewById(R.id.btn_unbind);
            btnCancel = view.findViewById(R.id.btn_cancel);
        } else {
            LinearLayout llBtnHorizontal;
            LinearLayout llBtnVertical;

            btnUnbind = view.findViewById(R.id.btn_unbind_vertical);
            btnCancel = view.findViewById(R.id.btn_cancel_vertical);
            llBtnHorizontal = view.findViewById(R.id.ll_btn_horizontal);

            // Null checks let a layout that lacks either container still build without a crash.
            if (null != llBtnHorizontal) {
                llBtnHorizontal.setVisibility(View.GONE);
            }
            llBtnVertical = view.findViewById(R.id.ll_btn_vertical);
            if (null != llBtnVertical) {
                llBtnVertical.setVisibility(View.VISIBLE);
            }
        }

        // With a null callback no listeners are set, so neither button closes the dialog and it
        // must be dismissed some other way.
        if (null != bindDialogCallback) {
            btnUnbind.setOnClickListener(v -> {
                onUnbindClick(dialog, bindDialogCallback, v);
            });
            btnCancel.setOnClickListener(v -> {
                onCancelClick(dialog, bindDialogCallback, v);
            });
        }
    }

    /**
     * Dismisses first and then notifies, so the callback runs after the dialog is already closed.
     */
    private static void onUnbindClick(BindConflictTipDialog dialog, BindDialogCallback bindDialogCallback, View v) {
        dialog.dismissLifecycleDialog();
        bindDialogCallback.onConfirm();
    }

    private static void onCancelClick(BindConflictTipDialog dialog, BindDialogCallback bindDialogCallback, View v) {
        dialog.dismissLifecycleDialog();
        bindDialogCallback.onCancel();
    }
}
