package gsdk.impl.account.toutiao;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that, after its first global layout with a known width, replaces its text with a copy
 * that has explicit line breaks between characters.
 */
public class WrapTextView extends AppCompatTextView implements ViewTreeObserver.OnGlobalLayoutListener {

    private boolean enabled = true;

    public WrapTextView(Context context) {
        super(context);
        registerLayoutListener();
    }

    public WrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener();
    }

    public WrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerLayoutListener();
    }

    private void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (!enabled) {
            return;
        }
        String text = wrapText(this);
        // null means the width is not known yet, so the listener stays for a later layout.
        if (text == null) {
            return;
        }
        // The listener is removed before setText, so the relayout caused by setText does not wrap again.
        // Wrapping therefore happens once per view.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // An empty result means there is no text. The current text is then left as it is.
        if (!TextUtils.isEmpty(text)) {
            setText(text);
        }
    }

    @Override
    public void setEnabled(boolean wrapText) {
        super.setEnabled(wrapText);
        this.enabled = wrapText;
    }

    // Inserts line breaks so every line fits the content width; spaces at the start of a line are dropped.
    private String wrapText(AppCompatTextView textView) {
        float width =
                textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            return null;
        }
        String srcText = textView.getText().toString();
        String newText;
        StringBuilder sb = new StringBuilder();
        float measureWidth;
        int i;
        int pos = 0;
        Paint paint = textView.getPaint();

        for (i = 0; i < srcText.length(); i++) {
            char word = srcText.charAt(i);
            // A space at the start of a line moves the line start forward. It is neither measured
            // nor appended.
            if (pos == i && word == ' ') {
                pos++;
                continue;
            }
            // This measures from the start of the current line through i. For example, if "abcd"
            // is too wide, a break is placed before "d".
            newText = String.valueOf(srcText.substring(pos, i + 1));
            measureWidth = paint.measureText(newText);
            if (measureWidth <= width || pos == i) {
                sb.append(word);
            } else {
                sb.append("\n");
                pos = i;
                // Cancels the loop's i++, so the same character is measured again as the first
                // character of the new line.
                i--;
            }
        }
        return sb.toString();
    }
}
