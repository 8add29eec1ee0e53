/*
 * Binds an overlay layout rooted in a FrameLayout to an inner ConstraintLayout, a nested
 * FrameLayout and an ImageView. inflate creates the layout and passes its root to bind. bind looks
 * the three children up in turn and throws on the first one missing, naming it.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class OverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout frameView;

  @NonNull
  public final ImageView imageView;

  private OverlayBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout container,
      @NonNull FrameLayout frameView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.container = container;
    this.frameView = frameView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131493335, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before every lookup so that a break leaves it pointing at the view that
      // was not found.
      id = 2131296564;
      ConstraintLayout container = (ConstraintLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = 2131296767;
      FrameLayout frameView = (FrameLayout) rootView.findViewById(id);
      if (frameView == null) {
        break missingId;
      }

      id = 2131297146;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so bind accepts only a view whose class is FrameLayout or
      // a subclass of it.
      return new OverlayBinding((FrameLayout) rootView, container, frameView, imageView);
    }
    // Only reachable through a break, so id here always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
