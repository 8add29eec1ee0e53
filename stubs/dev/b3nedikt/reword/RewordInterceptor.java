// Stand-in for the reword library (dev.b3nedikt.reword): after a view is inflated, its text and hint
// resources are set again from restring's replacements.
package dev.b3nedikt.reword;

import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dev.b3nedikt.restring.Restring;
import dev.b3nedikt.viewpump.InflateResult;
import dev.b3nedikt.viewpump.Interceptor;

public final class RewordInterceptor implements Interceptor {
    public static final RewordInterceptor INSTANCE = new RewordInterceptor();
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private RewordInterceptor() {
    }

    @Override
    public InflateResult intercept(Chain chain) {
        InflateResult result = chain.proceed(chain.request());
        View view = result.getView();
        AttributeSet attrs = result.getAttrs();
        if (view instanceof TextView && attrs != null) {
            TextView textView = (TextView) view;
            CharSequence text = Restring.getString(attrs.getAttributeResourceValue(ANDROID_NS, "text", 0));
            if (text != null) {
                textView.setText(text);
            }
            CharSequence hint = Restring.getString(attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0));
            if (hint != null) {
                textView.setHint(hint);
            }
        }
        return result;
    }
}
