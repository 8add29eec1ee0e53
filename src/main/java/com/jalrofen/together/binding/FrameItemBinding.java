/*
 * Binds a ConstraintLayout-rooted layout containing two nested ConstraintLayouts, a FrameLayout,
 * two ImageViews and two TextViews. The static inflate method creates the tree from a layout
 * resource and passes its root to bind. bind resolves the seven children by id in declaration
 * order and stores them as public final fields beside the private root. If any child is absent, no
 * binding is built; instead the resource name of the first missing id goes into a
 * NullPointerException.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FrameItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ConstraintLayout bodyLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private FrameItemBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout headerLayout, @NonNull ConstraintLayout bodyLayout,
      @NonNull FrameLayout frameLayout, @NonNull ImageView leftImage,
      @NonNull ImageView rightImage, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.frameLayout = frameLayout;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FrameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the new root layout parameters suited to that
    // container, while the actual attaching is left to the addView call below.
    View root = inflater.inflate(2131493075, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflating keeps root pointing at the inflated view, so bind gets
      // the right tree whether or not attachToParent is set.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameItemBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = 2131296512;
      ConstraintLayout headerLayout = (ConstraintLayout) rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131296570;
      ConstraintLayout bodyLayout = (ConstraintLayout) rootView.findViewById(id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = 2131296751;
      FrameLayout frameLayout = (FrameLayout) rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131296945;
      ImageView leftImage = (ImageView) rootView.findViewById(id);
      if (leftImage == null) {
        break missingId;
      }

      id = 2131297191;
      ImageView rightImage = (ImageView) rootView.findViewById(id);
      if (rightImage == null) {
        break missingId;
      }

      id = 2131297986;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131298424;
      TextView subtitleText = (TextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      // All seven lookups must succeed to reach here; a tree missing only the right ImageView
      // stops after four successful lookups and never constructs the binding.
      return new FrameItemBinding((ConstraintLayout) rootView, headerLayout, bodyLayout,
          frameLayout, leftImage, rightImage, titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
