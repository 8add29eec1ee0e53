/*
 * Handles touches on a TextView's clickable spans. A press on a span selects the span's text and
 * records the time. A release over a span fires that span's click only if it comes within 500 ms
 * of the last recorded press. Other actions, and touches that hit no span, fall through to
 * LinkMovementMethod. One shared instance holds the press time for every widget that uses it.
 */
package com.jalrofen.together.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovement extends LinkMovementMethod {
    private static ClickableLinkMovement sInstance;
    private long lastClickTime;

    public static ClickableLinkMovement getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableLinkMovement();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }

        boolean ret = false;

        // Converts the touch point from view coordinates to layout coordinates by removing padding
        // and adding scroll, so the line and character offset under the finger can be found.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

        if (link.length != 0) {
            ret = true;
            if (action == MotionEvent.ACTION_UP) {
                // Example: a press at 1000 ms and a release at 1400 ms give 400, so the click
                // fires. A release at 1600 ms is ignored as too slow, but the touch is still
                // consumed.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    link[0].onClick(widget);
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                Selection.setSelection(buffer,
                        buffer.getSpanStart(link[0]),
                        buffer.getSpanEnd(link[0]));
                lastClickTime = System.currentTimeMillis();
            }
        } else {
            Selection.removeSelection(buffer);
        }

        if (ret) {
            return true;
        } else {
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
