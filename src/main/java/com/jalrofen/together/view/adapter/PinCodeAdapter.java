/*
 * Runs a row of single-character code boxes, one EditText per item. Typing a character moves to
 * the next box, deleting in an empty box steps back, and typing in the last box reports the joined
 * code. Boxes register in inputViews by position as they bind, and moves between boxes look views
 * up in that map. lastInputType is shared by all boxes, so the next box's keyboard type follows
 * whether the last character typed was a letter or a digit. Pasting a four-character code into the
 * empty first box spreads it over the boxes.
 */
package com.jalrofen.together.view.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.R;
import com.jalrofen.together.view.PasteEditText;

import java.util.HashMap;
import java.util.Map;

public class PinCodeAdapter extends RecyclerView.Adapter<PinCodeAdapter.PinCodeViewHolder> {
    private int lastInputType = 0; // 0 for digit, 1 for string
    private PinCodeCompleteListener listener;
    private int itemCount = 0;
    /**
     * Filled in onBindViewHolder; each position maps to the view most recently bound there.
     */
    public Map<Integer, EditText> inputViews = new HashMap<Integer, EditText>();

    public interface PinCodeCompleteListener {
        void onCodeComplete(View view, String code);
    }

    /**
     * Joins the boxes in position order, skipping unregistered ones and writing "0" for an empty
     * box, so boxes "1", "", "3", "4" give "1034". Returns null before any box has bound.
     */
    private String getCode() {
        if (inputViews == null || inputViews.isEmpty()) return null;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getItemCount(); ++i) {
            EditText editText = inputViews.get(i);
            if (editText == null) continue;
            if (editText.getText() == null) continue;
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                text = "0";
            }
            sb.append(text);
        }
        return sb.toString();
    }

    public static class PinCodeViewHolder extends RecyclerView.ViewHolder {
        public final PasteEditText inputField;
        /**
         * Guards the one-time listener setup, so a reused holder never gets a second watcher, key
         * listener or paste listener.
         */
        public boolean bound = false;

        public PinCodeViewHolder(View itemView) {
            super(itemView);
            inputField =  itemView.findViewById(R.id.tp_edt);
        }
    }

    @NonNull
    @Override
    public PinCodeAdapter.PinCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131493114, parent, false);
        return new PinCodeAdapter.PinCodeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PinCodeAdapter.PinCodeViewHolder holder, int position) {
        // Listeners are added only on a holder's first bind and capture the position of that bind.
        if (!holder.bound) {
            holder.bound = true;
            holder.inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String currentText = editable.toString();
                    if (!TextUtils.isEmpty(currentText)) {
                        char firstChar = currentText.charAt(0);
                        // ASCII letters set text mode and ASCII digits set number mode; any other
                        // character keeps the previous mode.
                        boolean isLetter = (firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z');
                        boolean isDigit = (firstChar >= '0' && firstChar <= '9');
                        if (isLetter) {
                            lastInputType = 1;
                        } else if (isDigit) {
                            lastInputType = 0;
                        }
                        holder.inputField.clearFocus();
                        // The last box ends input and hands the code to the listener; any other
                        // box passes focus and the keyboard type to the next box.
                        if (position == getItemCount() - 1) { //last input
                            if (listener != null) {
                                listener.onCodeComplete(holder.inputField, getCode());
                            }
                        } else {
                            if (inputViews != null) {
                                EditText nextInput = inputViews.get(position + 1);
                                if (nextInput != null) {
                                    if (lastInputType == 0) {
                                        nextInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                    } else {
                                        nextInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
                                    }
                                    nextInput.requestFocus();
                                }
                            }
                        }
                    } else {
                        // The text became empty, so this box is refocused with the keyboard type
                        // of the last typed character.
                        if (inputViews != null) {
                            EditText currentInput = inputViews.get(position);
                            if (currentInput != null) {
                                if (lastInputType == 0) {
                                    currentInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    currentInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
                                }
                                currentInput.requestFocus();
                            }
                        }
                    }
                }
            });
            holder.inputField.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean isBackspace = keyCode == KeyEvent.KEYCODE_DEL;
                    boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;

                    // Backspace in an empty box clears the previous box, focuses it and consumes
                    // the key. In the first box position - 1 is -1, the lookup finds nothing, and
                    // the key passes through.
                    if (isBackspace & isDown) {
                        Editable strCode = holder.inputField.getText();
                        if (TextUtils.isEmpty(strCode)) {
                            if (inputViews != null) {
                                EditText currentInput = inputViews.get(position - 1);
                                if (currentInput != null) {
                                    if (lastInputType == 0) {
                                        currentInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                    } else {
                                        currentInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
                                    }
                                    currentInput.setText("");
                                    currentInput.requestFocus();
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
            });
            holder.inputField.setOnPasteListener(new PasteEditText.OnPasteListener() {
                @Override
                public void onPaste() {
                    ClipboardManager clipboard = (ClipboardManager) HamletApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    String code = clipboard.getText().toString();
                    // Fills only when pasting into the first box, the clipboard text has exactly
                    // four characters and the first box is still empty; character i is appended to
                    // box i.
                    if (position == 0 && code.length() == 4) {
                        if (inputViews.get(0).getText().toString().isEmpty()) {
                            if (inputViews != null) {
                                for (int i = 0; i < itemCount; i++) {
                                    inputViews.get(i).append(String.valueOf(code.charAt(i)));
                                }
                            }
                        }
                    }
                }
            });
        }


        // Registered on every bind, after the one-time setup, so moves between boxes find the view
        // now showing this position.
        inputViews.put(position, holder.inputField);
        // The first box takes focus with a number keyboard whenever it binds.
        if (position == 0) {
            holder.inputField.requestFocus();
            holder.inputField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Only stores the count used by getItemCount and the paste loop; no change notification is
     * sent.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setCompleteListener(PinCodeCompleteListener listener) {
        this.listener = listener;
    }
}
