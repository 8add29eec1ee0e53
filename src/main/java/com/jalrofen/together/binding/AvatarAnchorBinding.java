package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.jalrofen.together.R;

/**
 * Typed references to the views of layout avatar_anchor.
 */
public final class AvatarAnchorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView authorAvatar;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView boughtCount;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageView removeButton;

  private AvatarAnchorBinding(@NonNull LinearLayout rootView, @NonNull ImageView coverImage, @NonNull TextView titleText, @NonNull ImageView authorAvatar, @NonNull TextView authorName, @NonNull TextView likeCount, @NonNull TextView boughtCount, @NonNull ImageView badge, @NonNull ImageView removeButton) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.authorAvatar = authorAvatar;
    this.authorName = authorName;
    this.likeCount = likeCount;
    this.boughtCount = boughtCount;
    this.badge = badge;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarAnchorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarAnchorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.avatar_anchor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarAnchorBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.cover_image;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.author_avatar;
      ImageView authorAvatar = rootView.findViewById(id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.author_name;
      TextView authorName = rootView.findViewById(id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = rootView.findViewById(id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.bought_count;
      TextView boughtCount = rootView.findViewById(id);
      if (boughtCount == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.remove_button;
      ImageView removeButton = rootView.findViewById(id);
      if (removeButton == null) {
        break missingId;
      }

      return new AvatarAnchorBinding((LinearLayout) rootView, coverImage, titleText, authorAvatar, authorName, likeCount, boughtCount, badge, removeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
