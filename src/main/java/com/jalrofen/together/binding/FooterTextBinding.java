/*
 * Binds a layout whose root is a LinearLayout and whose only required child is one TextView.
 * inflate creates the tree and passes it to bind, which throws if that child is absent.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.ttgame.main.R;

public final class FooterTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView messageText;

    /**
     * Private, so instances exist only after bind has found the text view.
     */
    private FooterTextBinding(@NonNull LinearLayout rootView, @NonNull TextView messageText) {
        this.rootView = rootView;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the LinearLayout root is returned. It is then
        // attached by hand, which requires a non-null parent.
        View root = inflater.inflate(2131493121, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FooterTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The only lookup, so any missing-view error from this binding names this ID.
            id = R.id.messageText;
            TextView messageText = rootView.findViewById(R.id.messageText);
            if (messageText == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here.
            return new FooterTextBinding((LinearLayout) rootView, messageText);
        }
        // Resolves the ID to its resource name for the message. An ID with no entry makes this
        // throw Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
