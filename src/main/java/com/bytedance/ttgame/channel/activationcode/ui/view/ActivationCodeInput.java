/*
 * Five-box code entry widget. A PasteEditText holds the real text, and each change is mirrored
 * into five TextViews, one character per box. The box at the next input position gets the
 * highlighted background. After every change the listener receives onComplete with the full text
 * and the keyboard is hidden once the text reaches five characters; otherwise it receives
 * invalidContent. clearContent empties the field, which runs through the same path.
 */
package com.bytedance.ttgame.channel.activationcode.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.ttgame.account.R;

public class ActivationCodeInput extends RelativeLayout {


    /**
     * This is both the box count and the completion length, and it must match the five boxes bound
     * in the constructor.
     */
    private static final int MAX = 5;
    private TextView[] textViews;
    private PasteEditText editText;
    private String inputContent;
    private Listener inputCompleteListener;

    public interface Listener {
        void onComplete(String content);

        void invalidContent();
    }

    public ActivationCodeInput(Context context) {
        this(context, null);
    }

    public ActivationCodeInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivationCodeInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_activation_code_account, this);
        textViews = new TextView[MAX];
        textViews[0] = findViewById(R.id.tv_0);
        textViews[1] = findViewById(R.id.tv_1);
        textViews[2] = findViewById(R.id.tv_2);
        textViews[3] = findViewById(R.id.tv_3);
        textViews[4] = findViewById(R.id.tv_4);

        // Box 0 starts highlighted because it is the next position for empty input.
        textViews[0].setBackgroundResource(R.drawable.shape_verify_code_text_select_bg);
        editText = findViewById(R.id.edit_text_view);
        setEditTextListener();
    }

    private void setEditTextListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputContent = editText.getText().toString();
                if (inputCompleteListener != null) {
                    // The check is >= rather than ==, so longer text also completes with the whole
                    // string. For example, "ABCDEF" passes all six characters to onComplete, but
                    // only "ABCDE" appears in the boxes.
                    if (inputContent.length() >= MAX) {
                        inputCompleteListener.onComplete(inputContent);
                        if (getContext() != null && editText != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    } else {
                        // This fires on every change shorter than five characters, including the
                        // empty text set by clearContent.
                        inputCompleteListener.invalidContent();
                    }
                }
                // For "AB", boxes 0 and 1 show "A" and "B", and boxes 2 to 4 are blanked.
                for (int i = 0; i < MAX; i++) {
                    if (i < inputContent.length()) {
                        textViews[i].setText(inputContent.charAt(i) + "");
                    } else {
                        textViews[i].setText("");
                    }
                }
                for (int i = 0; i < MAX; i++) {
                    // For "AB", only box 2 is highlighted. At five or more characters no index
                    // matches, so no box is highlighted.
                    if (i == inputContent.length()) {
                        textViews[i].setBackgroundResource(R.drawable.shape_verify_code_text_select_bg);
                    } else {
                        textViews[i].setBackgroundResource(R.drawable.shape_verify_code_text_bg);
                    }
                }
            }
        });
    }

    public void clearContent(){
        // Setting empty text re-runs afterTextChanged, which blanks every box, highlights box 0
        // and calls invalidContent.
        editText.setText("");
    }

    /**
     * With no listener the boxes still update, but no callbacks fire.
     */
    public void setOnCompleteListener(Listener listener) {
        this.inputCompleteListener = listener;
    }

}
