package com.bytedance.ttgame.sdk.module.account.login.ui.splitview;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Once, after the first layout with a known width, replaces the text with a copy that has
 * explicit line breaks wherever the measured text would exceed the button's content width.
 */
public class SplitRadioButton extends AppCompatRadioButton implements ViewTreeObserver.OnGlobalLayoutListener {
    private boolean enabled = true;

    public SplitRadioButton(Context context) {
        super(context);
        attachLayoutListener();
    }

    public SplitRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachLayoutListener();
    }

    public SplitRadioButton(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        attachLayoutListener();
    }

    private void attachLayoutListener(){
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    @Override
    public void onGlobalLayout() {
        String wrappedText = wrapText(this);
        // wrapText returns null while the width minus padding is not positive; the listener then
        // stays for a later layout.
        if (wrappedText == null) {
            return;
        }
        // Removed before setText so this runs only once. The setText below triggers another layout
        // pass that would otherwise call it again.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!TextUtils.isEmpty(wrappedText)){
            setText(wrappedText);
            int lineCount = getLineCount();
            if(lineCount > 1) {
                setGravity(2);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.setEnabled(enabled);
    }

    /**
     * Example: with a content width of 100 px and each character 30 px wide, "abcd" becomes
     * "abc\nd". Spaces at the start of a line are dropped.
     */
    private String wrapText(AppCompatRadioButton appCompatRadioButton) {

        float contentWidth = appCompatRadioButton.getWidth() - appCompatRadioButton.getPaddingLeft()
                - appCompatRadioButton.getPaddingRight();

        if (contentWidth <= 0)
        {
            return null;
        }
        String realContent = appCompatRadioButton.getText().toString();

        int tempLength = 0;
        StringBuilder strBuilder = new StringBuilder();

        for (int i = 0; i < realContent.length(); i++) {

            char oneStr = realContent.charAt(i);

            if ((tempLength == i) && (oneStr == ' ')) {
                tempLength++;
                continue;
            }

            String sub = realContent.substring(tempLength, i + 1);

            Paint paint = appCompatRadioButton.getPaint();
            float addAfterPaint = paint.measureText(String.valueOf(sub));

            if (addAfterPaint <= contentWidth || tempLength == i) {
                strBuilder.append(oneStr);
            } else {

                strBuilder.append("\n");
                tempLength = i;
                // Steps back so the character that overflowed is measured again as the first one
                // of the new line.
                i = i - 1;
            }
        }
        return strBuilder.toString();
    }
}
