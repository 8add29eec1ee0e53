package com.jalrofen.together.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the action row included in item_action. Nothing reads views inside the row, so it
 * holds only its root.
 */
public final class ActionRowBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private ActionRowBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionRowBinding bind(@NonNull View view) {
        return new ActionRowBinding(view);
    }
}
