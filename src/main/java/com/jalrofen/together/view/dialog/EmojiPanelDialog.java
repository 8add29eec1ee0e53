/*
 * Hosts an emoji panel as a full-width bottom sheet. onCreate builds the panel with a transparent
 * background, hands it the listener stored by setEmojiClickListener, and lets the panel's close
 * handler dismiss the dialog. Back and outside touches both cancel it.
 */
package com.jalrofen.together.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.view.IMEmojiPanel;

public class EmojiPanelDialog extends BaseDialog {

    private IMEmojiPanel.EmojiClickListener emojiClickListener;

    public EmojiPanelDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
    }

    /**
     * Call before the first show: onCreate passes the stored listener to the panel once, so a
     * later call doesn't reach it. Returns this for chaining.
     */
    public EmojiPanelDialog setEmojiClickListener(IMEmojiPanel.EmojiClickListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IMEmojiPanel panel = new IMEmojiPanel(getContext());
        panel.setBackgroundResource(R.color.transparent);
        panel.setEmojiClickListener(emojiClickListener);
        panel.setActionHandler(new IMEmojiPanel.CloseHandler() {
            @Override
            public void close() {
                dismiss();
            }
        });

        setContentView(panel);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setDimAmount(0.6f);
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // MATCH_PARENT width with WRAP_CONTENT height spans the bottom edge while the panel keeps
        // its own height.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
