/*
 * An edit field that reports paste actions from the text context menu to an OnPasteListener.
 * onTextContextMenuItem consumes the paste item by returning true without calling super, so the
 * default paste is not performed and the listener, if any, is the only response. Every other menu
 * item goes through the normal handling.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PasteEditText extends AppCompatEditText {

    private OnPasteListener pasteListener;

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // With no listener set, choosing paste does nothing at all.
        if (id == android.R.id.paste) {
            if (pasteListener != null) {
                pasteListener.onPaste();
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setOnPasteListener(OnPasteListener listener) {
        pasteListener = listener;
    }

    public interface OnPasteListener {
        void onPaste();
    }
}
