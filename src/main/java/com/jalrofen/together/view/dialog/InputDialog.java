/*
 * Collects text in a centered dialog with an optional title, cancel and confirm buttons, and a
 * counter. Callers set texts, limits and listeners before show; onCreate inflates the layout,
 * bindViews wires the views, then either presets the text or runs updateCounter on an empty string
 * so validity is known from the start. Each text change measures the input with StringWidthUtil,
 * updates the counter and sets invalid, which blocks confirm clicks. Confirm passes the text to
 * OnInputListener, or dismisses if none is set, so a set listener must close the dialog itself.
 */
package com.jalrofen.together.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.util.RepeatClickGuard;
import com.jalrofen.together.util.StringWidthUtil;

/**
 * 输入对话框，包括标题，两个Action按钮，和可输入框
 */
public class InputDialog extends BaseDialog {

    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;
    private EditText inputView;
    private TextView counterView;
    private View.OnClickListener cancelListener;
    private OnInputListener inputListener;
    /**
     * When false, bindViews hides the cancel button.
     */
    private boolean showCancel = true;
    private String title = "";
    private String text = "";
    private String hint = "";
    private String cancelText = "";
    private String confirmText = "";
    /**
     * Passed to the window in onCreate.
     */
    private float dimAmount = 0.5f;
    /**
     * Upper and lower bounds, both inclusive, on the measured width, not the character count.
     */
    private int maxLength = 200;
    private int minLength = 1;
    /**
     * Written by updateCounter; while true, confirm clicks are ignored.
     */
    private boolean invalid = false;

    public InputDialog(@NonNull Context context) {
        this(context, R.style.ThemeFullScreenDialog);
    }

    public InputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Default labels; bindViews applies a label only when it is non-empty, so an empty setter
        // value keeps the layout's own text.
        confirmText = context.getString(R.string.confirm);
        cancelText = context.getString(R.string.cancel);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        // Title must not be null, since isEmpty is called on it.
        if (title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        counterView = findViewById(R.id.tv_count);
        inputView = findViewById(R.id.et);
        if (!hint.isEmpty()) {
            inputView.setHint(hint);
            inputView.setHintTextColor(getContext().getResources().getColor(R.color.col_98));
        }
        // Only afterTextChanged matters: it revalidates after every edit.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                updateCounter(input);
            }
        });
        cancelView = findViewById(R.id.tv_cancel);
        if (showCancel) {
            if (!TextUtils.isEmpty(cancelText)) {
                cancelView.setText(cancelText);
            }
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    } else {
                        // Without a cancel listener the button just dismisses; with one, the
                        // listener decides whether to close.
                        dismiss();
                    }
                }
            });
        } else {
            cancelView.setVisibility(View.GONE);
        }
        confirmView = findViewById(R.id.tv_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides invalid input, taps that RepeatClickGuard reports as repeats for this
                // view id are dropped.
                if (invalid || RepeatClickGuard.isRepeat(v.getId())) {
                    return;
                }
                if (inputListener != null) {
                    // The dialog stays open here; closing is left to the listener.
                    inputListener.onInput(v, inputView.getText().toString());
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Example with defaults: width 0 shows "0/200" and is invalid (below 1), 200 is valid, 201 is
     * invalid with the grey button and the col_61 counter.
     */
    private void updateCounter(String input) {
        int count = 0;
        if (input != null) {
            count = StringWidthUtil.getStringWidth(input);
        }
        counterView.setText(count + "/" + maxLength);
        if (count > maxLength || count < minLength) {
            invalid = true;
            counterView.setTextColor(getContext().getResources().getColor(R.color.col_61));
            confirmView.setBackgroundResource(R.drawable.common_button_gray);
        } else {
            invalid = false;
            counterView.setTextColor(getContext().getResources().getColor(R.color.col_98));
            confirmView.setBackgroundResource(R.drawable.common_button_black);
        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Text setters are read only in bindViews and onCreate, so they must be called before show;
     * listeners and limits are read later, on click or on each counter update.
     */
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Takes effect on the next text change, since updateCounter reads it each time.
     */
    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and up events of a back press have repeat count 0 and are
                // consumed, so back never cancels the dialog even though it is cancelable.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        Window window = getWindow();
        window.setDimAmount(dimAmount);
        window.setGravity(Gravity.CENTER);
        bindViews();
        // setText fires the watcher, which runs updateCounter; empty text fires nothing, so the
        // counter is updated by hand.
        if (!text.isEmpty()) {
            inputView.setText(text);
        } else {
            updateCounter("");
        }
    }

    /**
     * 点击确认按钮时回调输入内容
     */
    public interface OnInputListener {
        void onInput(View view, String input);
    }

    /**
     * 设置最大字符数
     */
    public void setMaxLengthText(int maxLength) {
        // Read on every counter update, so it also applies after show from the next edit.
        this.maxLength = maxLength;
    }
}
