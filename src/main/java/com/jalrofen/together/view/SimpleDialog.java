/*
 * Shows a centered, wrap-content dialog with a fixed layout. Its close icon dismisses it, and it
 * can also be cancelled with back or a touch outside. The content is inflated in onCreate, so it
 * exists only after the dialog is first shown.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.jalrofen.together.R;
import com.jalrofen.together.view.dialog.BaseDialog;

public class SimpleDialog extends BaseDialog {

    private View contentView;

    public SimpleDialog(@NonNull Context context) {
        this(context, R.style.dialog_Theme_By);
    }

    private void initContent(Context context) {
        // Inflated with no parent because the dialog installs it through setContentView just
        // after.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_simple_dialog, null);
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(getContext());
        setContentView(contentView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setDimAmount(0.6f);
        window.setGravity(Gravity.CENTER);
        getWindow().setAttributes(wl);
    }

    public SimpleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
