/*
 * Binds a card layout rooted in a FrameLayout to its icon, two side panels, inner ConstraintLayout
 * and title and subtitle texts. inflate creates the layout and passes its root to bind. bind
 * resolves six ids in a fixed order and stops at the first absent one, so a CardBinding exists
 * only when every view was found.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private CardBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout container,
      @NonNull ImageView iconImage, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout rightPanel, @NonNull TextView subtitleText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.container = container;
    this.iconImage = iconImage;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(2131493334, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before calling findViewById, so breaking out of this labelled block skips
    // the constructor and leaves id on the absent view for the error built after the block.
    missingId: {
      id = 2131297010;
      // findViewById searches rootView and its descendants; the cast throws ClassCastException if
      // a view with this id exists but is not an ImageView, so a wrong type fails differently from
      // a missing view.
      ImageView iconImage = (ImageView) rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131297264;
      LinearLayout leftPanel = (LinearLayout) rootView.findViewById(id);
      if (leftPanel == null) {
        break missingId;
      }

      id = 2131297269;
      LinearLayout rightPanel = (LinearLayout) rootView.findViewById(id);
      if (rightPanel == null) {
        break missingId;
      }

      id = 2131297333;
      ConstraintLayout container = (ConstraintLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = 2131298101;
      TextView subtitleText = (TextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131298343;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // rootView must itself be a FrameLayout, otherwise this cast throws even after every child
      // was found.
      return new CardBinding((FrameLayout) rootView, container, iconImage, leftPanel, rightPanel,
          subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
