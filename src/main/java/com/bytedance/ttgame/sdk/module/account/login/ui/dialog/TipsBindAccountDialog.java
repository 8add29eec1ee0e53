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
 * After a silent guest login: suggests binding the guest account to a login method, or going on
 * as a guest.
 */
public class TipsBindAccountDialog extends LifecycleDialog {

    public interface OnTipsClickListener {
        void onCancel();

        void onLogin();
    }

    public TipsBindAccountDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getRootResId() {
        return 0;
    }

    public static TipsBindAccountDialog create(Activity activity, OnTipsClickListener listener) {
        TipsBindAccountDialog dialog = new TipsBindAccountDialog(activity, R.style.lifecycle_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unbind_tip, null);
        ((TextView) view.findViewById(R.id.tv_tip_message)).setText(R.string.gsdk_account_bind_guest_account_tip);
        Button btnBind = view.findViewById(R.id.btn_unbind);
        btnBind.setText(R.string.gsdk_account_go_bind);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onCancel();
        });
        btnBind.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onLogin();
        });
        dialog.setContentView(view);
        return dialog;
    }
}
