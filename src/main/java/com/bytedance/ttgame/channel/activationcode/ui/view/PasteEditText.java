/*
 * Edit text whose paste replaces the whole current text instead of inserting at the cursor. On
 * paste it empties the field, then lets the standard handling insert the clipboard.
 */
package com.bytedance.ttgame.channel.activationcode.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PasteEditText extends AppCompatEditText {
    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            // Clearing fires the text watchers once with empty text before the paste fires them
            // again.
            setText("");
        }
        return super.onTextContextMenuItem(id);
    }
}
