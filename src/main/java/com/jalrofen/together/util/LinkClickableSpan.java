/*
 * A clickable span drawn in a fixed color with an underline. When tapped, it hands its stored text
 * to the listener, which receives it as the url argument. A null listener makes the tap do
 * nothing.
 */
package com.jalrofen.together.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public  class LinkClickableSpan extends ClickableSpan {

    private final String text;
    private final int color;
    private final OnSpanClickListener listener;

    public LinkClickableSpan(String text, int color, OnSpanClickListener listener) {
        this.text = text;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onSpanClick(widget, text);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The parent applies the default link style first, and the color and underline set here
        // then override it.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(true);
    }

    public interface OnSpanClickListener {
        void onSpanClick(View view, String url);
    }
}
