/*
 * Shows an optional title and message with left and right buttons in a centered dialog. Callers
 * set texts, listeners and style before show; onCreate inflates the layout from getLayoutId,
 * consumes the back key, and bindViews applies the stored values, hiding the title, message or
 * left button when empty or turned off. Each button calls its listener if one is set and otherwise
 * dismisses, so a set listener must close the dialog itself.
 */
package com.jalrofen.together.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.util.TypefaceUtil;

/**
 * 包括消息和两个Action按钮
 */
public class MessageDialog extends BaseDialog {

    private TextView titleView;
    private TextView messageView;
    private TextView leftView;
    private TextView rightView;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;
    /**
     * When false the left button is hidden and only the right one remains.
     */
    private boolean showLeftButton = true;
    private String title = "";
    private String leftText = "";
    private String rightText = "";
    /**
     * A CharSequence, so styled spans survive setText; an empty value hides the message view.
     */
    private CharSequence message = "";
    private float dimAmount = 0.5f;
    /**
     * 0 keeps the layout's size; a positive value is applied in sp to both buttons, not to the
     * message.
     */
    private float textSize = 0;
    /**
     * Set on the message view in bindViews; the default scrolling method lets long messages
     * scroll.
     */
    private MovementMethod movementMethod = ScrollingMovementMethod.getInstance();
    /**
     * -1 means unset, so passing -1, which as an ARGB int is opaque white, leaves the default
     * highlight.
     */
    private int highlightColor = -1;

    /**
     * 消息Dialog
     */
    public MessageDialog(@NonNull Context context) {
        this(context, R.style.ThemeFullScreenDialog);
    }

    public MessageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Default labels; bindViews applies a label only when non-empty.
        rightText = context.getString(R.string.confirm);
        leftText = context.getString(R.string.cancel);
    }

    /**
     * 设置消息文本的MovementMethod
     * @param movementMethod
     * 默认ScrollingMovementMethod.getInstance()，可上下滚动，查看全文
     */
    public void setMovementMethod(MovementMethod movementMethod){
        this.movementMethod = movementMethod;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and up events of a back press have repeat count 0 and are
                // consumed, so back never cancels this dialog.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        Window window = getWindow();
        window.setDimAmount(dimAmount);
        window.setGravity(Gravity.CENTER);
        bindViews();
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        titleView.setTypeface(TypefaceUtil.getSemiboldTypeface());
        // Title must not be null, since isEmpty is called on it.
        if (title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        messageView = findViewById(R.id.tv_msg);
        messageView.setMovementMethod(movementMethod);
        if(highlightColor != -1){
            messageView.setHighlightColor(highlightColor);
        }
        // message must not be null, since length is called on it.
        if (message.length() == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        leftView = findViewById(R.id.tv_cancel);
        if (showLeftButton) {
            if (!TextUtils.isEmpty(leftText)) {
                leftView.setText(leftText);
            }
            if (textSize > 0) {
                leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            });
        } else {
            leftView.setVisibility(View.GONE);
        }
        rightView = findViewById(R.id.tv_confirm);
        if (!TextUtils.isEmpty(rightText)) {
            rightView.setText(rightText);
        }
        if (textSize > 0) {
            rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * A subclass layout must contain tv_title, tv_msg, tv_cancel and tv_confirm, since bindViews
     * looks up each one.
     */
    protected int getLayoutId() {
        return R.layout.dialog_message;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    /**
     * Sets the left button label despite the parameter name.
     */
    public void setLeftText(String cancelText) {
        this.leftText = cancelText;
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * Sets the right button label.
     */
    public void setRightText(String confirmText) {
        this.rightText = confirmText;
    }

    public void setShowLeftButton(boolean showLeftButton) {
        this.showLeftButton = showLeftButton;
    }

    public void setHighlightColor(int color){
        this.highlightColor = color;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
