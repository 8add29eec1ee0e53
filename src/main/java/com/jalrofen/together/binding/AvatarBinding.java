/*
 * Holds typed references to the image views of an avatar layout. inflate builds the layout from a
 * fixed layout resource and hands its root to bind. bind looks up each required child by id and
 * either returns a binding holding all of them or throws, naming the first id it could not find.
 */
package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class AvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final ImageView badgeImage;

  private AvatarBinding(@NonNull FrameLayout rootView, @NonNull ShapeableImageView avatarImage,
      @NonNull ImageView badgeImage) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false still lets the inflater use parent to build layout params, but returns the
    // layout's own root rather than parent, which is the view bind must search; a true
    // attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(2131493123, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131296886;
      ShapeableImageView avatarImage = (ShapeableImageView) rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = 2131297130;
      ImageView badgeImage = (ImageView) rootView.findViewById(id);
      if (badgeImage == null) {
        break missingId;
      }

      return new AvatarBinding((FrameLayout) rootView, avatarImage, badgeImage);
    }
    // Reached only through a break, with id still set to the lookup that failed; if the avatar is
    // found but the badge is not, id is 2131297130 and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
