/*
 * EditText with the three standard constructors whose only override is the text context-menu
 * handler.
 */
package gsdk.impl.account.toutiao;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PasteClearEditText extends AppCompatEditText {
    public PasteClearEditText(Context context) {
        super(context);
    }

    public PasteClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // A paste replaces the whole current text instead of inserting into it.
    @Override
    public boolean onTextContextMenuItem(int id) {
        if(id == android.R.id.paste) {
            // The field is emptied before calling super, so the paste still goes through the
            // normal handler but lands in an empty field. Other menu ids pass straight through.
            setText("");
        }
        return super.onTextContextMenuItem(id);
    }
}
