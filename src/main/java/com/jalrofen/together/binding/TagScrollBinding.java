/*
 * Binds an existing view tree whose root is a FrameLayout to an image, two LinearLayouts, a
 * ConstraintLayout, a HorizontalScrollView and a TextView. bind resolves each by id in a fixed
 * order and throws a NullPointerException naming the first id it cannot find. ProfileHeaderBinding
 * calls bind on its tag bar view, so a failure here also aborts that header's binding.
 */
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

public final class TagScrollBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound from the view with id icon. Several field names in this class differ from their ids, and
   * the error message below uses the id.
   */
  @NonNull
  public final ImageView dividerView;

  @NonNull
  public final LinearLayout tagsContainer;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout infoContainer;

  /**
   * The HorizontalScrollView bound from id scrollView.
   */
  @NonNull
  public final HorizontalScrollView titleView;

  /**
   * The TextView bound from id titleText.
   */
  @NonNull
  public final TextView emptyView;

  private TagScrollBinding(@NonNull FrameLayout rootView, @NonNull ImageView dividerView,
      @NonNull LinearLayout tagsContainer, @NonNull ConstraintLayout contentLayout,
      @NonNull LinearLayout infoContainer, @NonNull HorizontalScrollView titleView,
      @NonNull TextView emptyView) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.tagsContainer = tagsContainer;
    this.contentLayout = contentLayout;
    this.infoContainer = infoContainer;
    this.titleView = titleView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagScrollBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so breaking out reports the view that failed; if both
    // contentLayout and titleText are absent, contentLayout is named.
    missingId: {
      id = R.id.icon;
      ImageView dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.tagContainer;
      LinearLayout tagsContainer = rootView.findViewById(id);
      if (tagsContainer == null) {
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
      HorizontalScrollView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // The cast to FrameLayout comes after all six lookups, so a wrong root type surfaces as a
      // ClassCastException only when every child exists.
      return new TagScrollBinding((FrameLayout) rootView, dividerView, tagsContainer, contentLayout,
          infoContainer, titleView, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
