/*
 * Gives typed access to the fourteen child views of one layout whose root is a ConstraintLayout.
 * inflate creates the tree unattached, adds it to the parent only on request, and passes it to
 * bind, which looks up every child by id in a fixed order. A binding exists only if all lookups
 * succeed; the first id not found ends the search and is reported by resource name in a
 * NullPointerException. Several fields are bound to ids whose names differ from the field names,
 * so check the id used in bind when editing the layout.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.ttgame.main.R;

public final class PageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  /**
   * Bound to the view with id back_button, not to an id named after the field.
   */
  @NonNull
  public final ImageView imageThird;

  @NonNull
  public final LinearLayout linearFirst;

  @NonNull
  public final LinearLayout linearSecond;

  @NonNull
  public final LinearLayout linearThird;

  @NonNull
  public final RelativeLayout relativeContent;

  @NonNull
  public final RecyclerView recyclerList;

  /**
   * Bound to the view with id title_text.
   */
  @NonNull
  public final TextView titleText;

  /**
   * Bound to the view with id tv_title, the same id GridPanelBinding uses for its titleText.
   */
  @NonNull
  public final TextView subtitleText;

  /**
   * The three dividers are kept as plain View, so bind accepts a view of any class at their ids
   * without a cast.
   */
  @NonNull
  public final View dividerFirst;

  @NonNull
  public final View dividerSecond;

  @NonNull
  public final View dividerThird;

  private PageBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameContainer,
      @NonNull ImageView imageFirst, @NonNull ImageView imageSecond, @NonNull ImageView imageThird,
      @NonNull LinearLayout linearFirst, @NonNull LinearLayout linearSecond,
      @NonNull LinearLayout linearThird, @NonNull RelativeLayout relativeContent,
      @NonNull RecyclerView recyclerList, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull View dividerFirst, @NonNull View dividerSecond,
      @NonNull View dividerThird) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.imageThird = imageThird;
    this.linearFirst = linearFirst;
    this.linearSecond = linearSecond;
    this.linearThird = linearThird;
    this.relativeContent = relativeContent;
    this.recyclerList = recyclerList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.dividerFirst = dividerFirst;
    this.dividerSecond = dividerSecond;
    this.dividerThird = dividerThird;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root. The parent must be non-null
    // when attachToParent is true, since addView is called on it directly.
    View root = inflater.inflate(2131493065, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run in field order and stop at the first null. If both frame_container and
    // recycler_list were absent, only frame_container would be named in the error.
    missingId: {
      id = R.id.frame_container;
      FrameLayout frameContainer = (FrameLayout) rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.image_first;
      // A view of another class at one of these ids throws a ClassCastException here instead of
      // the missing-view NullPointerException.
      ImageView imageFirst = (ImageView) rootView.findViewById(id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.image_second;
      ImageView imageSecond = (ImageView) rootView.findViewById(id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView imageThird = (ImageView) rootView.findViewById(id);
      if (imageThird == null) {
        break missingId;
      }

      id = R.id.linear_first;
      LinearLayout linearFirst = (LinearLayout) rootView.findViewById(id);
      if (linearFirst == null) {
        break missingId;
      }

      id = R.id.linear_second;
      LinearLayout linearSecond = (LinearLayout) rootView.findViewById(id);
      if (linearSecond == null) {
        break missingId;
      }

      id = R.id.linear_third;
      LinearLayout linearThird = (LinearLayout) rootView.findViewById(id);
      if (linearThird == null) {
        break missingId;
      }

      id = R.id.relative_content;
      RelativeLayout relativeContent = (RelativeLayout) rootView.findViewById(id);
      if (relativeContent == null) {
        break missingId;
      }

      id = R.id.recycler_list;
      RecyclerView recyclerList = (RecyclerView) rootView.findViewById(id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView subtitleText = (TextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.divider_first;
      View dividerFirst = rootView.findViewById(id);
      if (dividerFirst == null) {
        break missingId;
      }

      id = R.id.divider_second;
      View dividerSecond = rootView.findViewById(id);
      if (dividerSecond == null) {
        break missingId;
      }

      id = R.id.divider_third;
      View dividerThird = rootView.findViewById(id);
      if (dividerThird == null) {
        break missingId;
      }

      // The root cast assumes the layout's root element is a ConstraintLayout.
      return new PageBinding((ConstraintLayout) rootView, frameContainer, imageFirst, imageSecond,
          imageThird, linearFirst, linearSecond, linearThird, relativeContent, recyclerList,
          titleText, subtitleText, dividerFirst, dividerSecond, dividerThird);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
