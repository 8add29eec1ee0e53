/*
 * Binds a user-info layout rooted in a ConstraintLayout to an inner ConstraintLayout, a
 * ShapeableImageView avatar, an ImageView, a divider view and seven text views. inflate creates
 * the layout and passes its root to bind. bind looks up the eleven children in a fixed order and
 * stops at the first one missing. Callers therefore get either a binding with every view present
 * or a NullPointerException whose message names the absent view's resource.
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

import com.bytedance.ttgame.account.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class UserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView subText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView timeText;

  private UserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull ShapeableImageView avatar, @NonNull ImageView image, @NonNull View divider,
      @NonNull TextView firstText, @NonNull TextView nameText, @NonNull TextView infoText,
      @NonNull TextView subText, @NonNull TextView statusText, @NonNull TextView countText,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.container = container;
    this.avatar = avatar;
    this.image = image;
    this.divider = divider;
    this.firstText = firstText;
    this.nameText = nameText;
    this.infoText = infoText;
    this.subText = subText;
    this.statusText = statusText;
    this.countText = countText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root that bind searches;
    // attachToParent true then adds it to parent, which must be non-null in that case.
    View root = inflater.inflate(2131493122, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first stores its id, so a break out of this labelled block leaves id on the
      // view that was not found.
      id = 2131296550;
      ConstraintLayout container = (ConstraintLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = 2131297093;
      // The cast requires a ShapeableImageView; a view with this id of any other image class makes
      // bind throw ClassCastException instead of the missing-view error.
      ShapeableImageView avatar = (ShapeableImageView) rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = 2131297109;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = 2131297544;
      // divider is kept as a plain View with no cast, so a view of any class with this id is
      // accepted.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = 2131298195;
      TextView firstText = (TextView) rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }

      // nameText's id comes from another package's R class rather than a literal; it is still
      // required, and its absence is reported like any other.
      id = R.id.tv_name;
      TextView nameText = (TextView) rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131298214;
      TextView infoText = (TextView) rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      id = 2131298234;
      TextView subText = (TextView) rootView.findViewById(id);
      if (subText == null) {
        break missingId;
      }

      id = 2131298235;
      TextView statusText = (TextView) rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      // Every text view here is required, so hiding one in the layout is fine but removing it
      // makes bind throw.
      id = 2131298300;
      TextView countText = (TextView) rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = 2131298373;
      TextView timeText = (TextView) rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      // The constructor takes the views in the same order they were looked up; rootView must be a
      // ConstraintLayout or this cast throws.
      return new UserInfoBinding((ConstraintLayout) rootView, container, avatar, image, divider,
          firstText, nameText, infoText, subText, statusText, countText, timeText);
    }
    // Reached only by a break; if, for example, timeText alone is missing, id is 2131298373 and
    // its resource name is what the exception reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
