/*
 * Gives typed access to a layout whose root is a LinearLayout holding a ConstraintLayout, a Flow
 * helper and a TextView. inflate builds the layout resource and hands the new root to bind, and
 * bind can also take an existing view tree. Each child is looked up by id in a fixed order. The
 * first one not found aborts with a NullPointerException, so a returned binding has every field
 * set.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalrofen.together.R;

public final class FlowTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout tagLayout;

  @NonNull
  public final Flow tagFlow;

  @NonNull
  public final TextView titleText;

  private FlowTagBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout tagLayout,
      @NonNull Flow tagFlow, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.tagLayout = tagLayout;
    this.tagFlow = tagFlow;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still applies the parent's layout params but returns the
    // inflated root, which bind needs. When attachToParent is true the parent must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.flow_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tagLayout;
      ConstraintLayout tagLayout = rootView.findViewById(id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.tagFlow;
      Flow tagFlow = rootView.findViewById(id);
      if (tagFlow == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new FlowTagBinding((LinearLayout) rootView, tagLayout, tagFlow, titleText);
    }
    // Breaking out leaves id at the lookup that failed. If tagLayout is found but tagFlow is not,
    // the message names tagFlow and titleText is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
