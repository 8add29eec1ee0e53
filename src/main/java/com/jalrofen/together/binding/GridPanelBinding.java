/*
 * Gives typed access to the views of one layout whose root is a ConstraintLayout. inflate builds
 * the view tree from a fixed layout resource, adds it to the parent only if asked, and then passes
 * it to bind. bind finds each required child by id and returns a binding only when all three are
 * present; otherwise it throws a NullPointerException naming the first id not found.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.ttgame.main.R;

public final class GridPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GridLayout gridContent;

  @NonNull
  public final LinearLayout linearContent;

  @NonNull
  public final TextView titleText;

  private GridPanelBinding(@NonNull ConstraintLayout rootView, @NonNull GridLayout gridContent,
      @NonNull LinearLayout linearContent, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.gridContent = gridContent;
    this.linearContent = linearContent;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root itself, so bind always receives
    // the root. When attachToParent is true the parent must be non-null, because addView is called
    // on it directly.
    View root = inflater.inflate(2131493180, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridPanelBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.grid_content;
      GridLayout gridContent = (GridLayout) rootView.findViewById(id);
      if (gridContent == null) {
        break missingId;
      }

      id = R.id.linear_content;
      LinearLayout linearContent = (LinearLayout) rootView.findViewById(id);
      if (linearContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type fails here with a
      // ClassCastException instead.
      return new GridPanelBinding((ConstraintLayout) rootView, gridContent, linearContent,
          titleText);
    }
    // getResourceName turns the integer id left by the break into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
