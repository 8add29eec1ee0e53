/*
 * Tells a callback whether a TextView's trimmed text fits within its width minus horizontal
 * padding, checking again on every global layout pass of the view tree.
 */
package gsdk.impl.account.toutiao;

import android.text.TextPaint;
import android.widget.TextView;

public class SingleLineHelper {
    public static void setupSingleLineCheck(TextView textView, SingleLineCallback callback) {
        // The listener is never removed, so the callback fires on each layout pass for as long as
        // the view tree lives.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(() ->
                updateSingleLineState(textView, callback));
    }

    private static void updateSingleLineState(TextView textView, SingleLineCallback callback) {
        TextPaint textPaint = textView.getPaint();
        textPaint.setTextSize(textView.getTextSize());
        int textLength = (int) textPaint.measureText(textView.getText().toString().trim());
        // The measured width is truncated to int. With width 300 and padding 16 on each side, 268
        // px remain: text measuring 268 counts as one line, 269 does not.
        boolean singleLine = textLength <= textView.getWidth() - textView.getPaddingLeft() -
                textView.getPaddingRight();
        if (singleLine) {
            callback.isSingleLine(true);
        } else {
            callback.isSingleLine(false);
        }
    }

    public interface SingleLineCallback {
        void isSingleLine(boolean isSingleLine);
    }
}
