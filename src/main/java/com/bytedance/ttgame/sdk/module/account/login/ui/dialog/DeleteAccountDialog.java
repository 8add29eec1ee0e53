package com.bytedance.ttgame.sdk.module.account.login.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

/**
 * Asks whether to remove an account from the history list.
 */
public class DeleteAccountDialog extends LifecycleDialog {

    public interface DeleteCallback {
        void onConfirm();

        void onCancel();
    }

    public DeleteAccountDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getRootResId() {
        return 0;
    }

    public static DeleteAccountDialog create(Activity activity, DeleteCallback callback) {
        DeleteAccountDialog dialog = new DeleteAccountDialog(activity, R.style.lifecycle_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unbind_tip, null);
        ((TextView) view.findViewById(R.id.tv_tip_message)).setText(R.string.gsdk_account_delete_history_tip);
        Button btnConfirm = view.findViewById(R.id.btn_unbind);
        btnConfirm.setText(R.string.gsdk_account_confirm);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onCancel();
        });
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onConfirm();
        });
        dialog.setContentView(view);
        return dialog;
    }
}
