/*
 * Asks for text in a centered dialog with a title, message, subtitle, input field and a single
 * confirm button. Values are stored through setters before show; onCreate inflates
 * dialog_simple_input, consumes the back key and lets bindViews hide each text view whose string
 * is empty. Confirm hands the current input to an InputDialog.OnInputListener with no length
 * check, or dismisses when no listener is set.
 */
package com.jalrofen.together.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.util.TypefaceUtil;

/**
 * 简单输入框，包含标题，和输入框
 */
public class SimpleInputDialog extends BaseDialog {

    private TextView titleView;
    private TextView messageView;
    private TextView subView;
    private TextView confirmView;
    private EditText inputView;
    private InputDialog.OnInputListener inputListener;
    private String title = "";
    private String message = "";
    private String subtitle = "";
    private String hint = "";
    private String confirmText = "";
    /**
     * Passed to the window in onCreate.
     */
    private float dimAmount = 0.5f;

    public SimpleInputDialog(@NonNull Context context) {
        this(context, R.style.ThemeFullScreenDialog);
    }

    public SimpleInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The default confirm label comes from the create string; bindViews applies a label only
        // when non-empty.
        confirmText = context.getString(R.string.create);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        titleView.setTypeface(TypefaceUtil.getSemiboldTypeface());
        // The string setters' values must not be null, since isEmpty is called on each of them
        // here.
        if (title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        // The message view is hidden when message is empty.
        messageView = findViewById(2131298083);
        if (message.isEmpty()) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        // The subtitle view is hidden when subtitle is empty.
        subView = findViewById(R.id.tv_sub);
        if (subtitle.isEmpty()) {
            subView.setVisibility(View.GONE);
        } else {
            subView.setText(subtitle);
        }
        inputView = findViewById(R.id.et);
        if (!hint.isEmpty()) {
            inputView.setHint(hint);
            inputView.setHintTextColor(getContext().getResources().getColor(R.color.col_98));
        }
        confirmView = findViewById(R.id.tv_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input can be empty or of any length; checking it and closing the dialog are up
                // to the listener.
                if (inputListener != null) {
                    inputListener.onInput(v, inputView.getText().toString());
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setInputListener(InputDialog.OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_input);
        setCancelable(true);
        // With outside touches off, the back key consumed below and no cancel button, the dialog
        // closes only through confirm or a call to dismiss.
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and up events of a back press are consumed, so back never cancels
                // the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        Window window = getWindow();
        window.setDimAmount(dimAmount);
        window.setGravity(Gravity.CENTER);
        bindViews();
    }

}
