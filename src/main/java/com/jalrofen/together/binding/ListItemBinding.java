/*
 * Binds a ConstraintLayout-rooted row layout whose children are an inner ConstraintLayout, two
 * ImageViews, three TextViews, a nested layout wrapped by LabelRowBinding, and a plain View.
 * inflate creates the tree and delegates to bind, which finds each child by id in order. The
 * nested layout is found as a raw View and wrapped at once by LabelRowBinding.bind, so only the
 * wrapper is kept. The first absent child ends binding with an exception carrying its resource
 * name.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.ttgame.main.R;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView summaryText;

  /**
   * Holds the wrapper returned by LabelRowBinding.bind; the raw nested View that bind found is not
   * stored in this class.
   */
  @NonNull
  public final LabelRowBinding innerBinding;

  @NonNull
  public final View dividerView;

  private ListItemBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView thumbImage,
      @NonNull ImageView badgeImage, @NonNull TextView labelText, @NonNull TextView detailText,
      @NonNull TextView summaryText, @NonNull LabelRowBinding innerBinding,
      @NonNull View dividerView) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.thumbImage = thumbImage;
    this.badgeImage = badgeImage;
    this.labelText = labelText;
    this.detailText = detailText;
    this.summaryText = summaryText;
    this.innerBinding = innerBinding;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, attachToRoot is false so the returned view is the row's own root
    // rather than parent.
    View root = inflater.inflate(2131493309, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = 2131296511;
      ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297109;
      ImageView thumbImage = (ImageView) rootView.findViewById(id);
      if (thumbImage == null) {
        break missingId;
      }

      id = 2131297173;
      ImageView badgeImage = (ImageView) rootView.findViewById(id);
      if (badgeImage == null) {
        break missingId;
      }

      id = 2131297971;
      TextView labelText = (TextView) rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      // This id comes from an R class constant rather than a literal, but it is looked up,
      // null-checked and reported on failure exactly like the others.
      id = R.id.tv_content;
      TextView detailText = (TextView) rootView.findViewById(id);
      if (detailText == null) {
        break missingId;
      }

      id = 2131298181;
      TextView summaryText = (TextView) rootView.findViewById(id);
      if (summaryText == null) {
        break missingId;
      }

      id = 2131298455;
      View innerBinding = rootView.findViewById(id);
      if (innerBinding == null) {
        break missingId;
      }
      // Wrapping happens before the divider lookup, so anything thrown by LabelRowBinding.bind
      // propagates ahead of any missing-divider error.
      LabelRowBinding innerBinding_ = LabelRowBinding.bind(innerBinding);

      id = 2131298466;
      // Kept as a plain View with no cast, so a view of any type carrying this id is accepted.
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a ConstraintLayout, checked only after all eight
      // child lookups have passed.
      return new ListItemBinding((ConstraintLayout) rootView, contentLayout, thumbImage, badgeImage,
          labelText, detailText, summaryText, innerBinding_, dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
