package com.jalrofen.together.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalrofen.together.R;

/**
 * Binding whose root must be a FrameLayout. It offers only bind, which lets it be used on an
 * included view such as the tagsBar in ProfileHeaderBinding.
 */
public final class TagScrollBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final TextView titleText;

  private TagScrollBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout tagContainer, @NonNull ConstraintLayout contentLayout,
      @NonNull LinearLayout infoContainer, @NonNull HorizontalScrollView scrollView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.icon = icon;
    this.tagContainer = tagContainer;
    this.contentLayout = contentLayout;
    this.infoContainer = infoContainer;
    this.scrollView = scrollView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up ids only within rootView's subtree, so names here cannot pick up views outside an
   * include. The first missing id, in the order below, is the one reported.
   */
  @NonNull
  public static TagScrollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tagContainer;
      LinearLayout tagContainer = rootView.findViewById(id);
      if (tagContainer == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      LinearLayout infoContainer = rootView.findViewById(id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      HorizontalScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast runs last. A root that is not a FrameLayout passes every lookup and then
      // fails with ClassCastException.
      return new TagScrollBinding((FrameLayout) rootView, icon, tagContainer, contentLayout,
          infoContainer, scrollView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
