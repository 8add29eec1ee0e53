/*
 * Wraps a layout that exposes only its FrameLayout root, with no child views to look up.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class PlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private PlaceholderBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131493124, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceholderBinding bind(@NonNull View rootView) {
    // With no lookups to dereference rootView, this explicit check is what makes a null root fail
    // here instead of yielding a binding that holds null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PlaceholderBinding((FrameLayout) rootView);
  }
}
