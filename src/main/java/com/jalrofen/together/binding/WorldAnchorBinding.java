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
import androidx.viewbinding.ViewBinding;
import com.jalrofen.together.R;

/**
 * Typed references to the views of layout world_anchor.
 */
public final class WorldAnchorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout normalContent;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView authorAvatar;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final ImageView removeButton;

  @NonNull
  public final FrameLayout statusOverlay;

  @NonNull
  public final TextView statusText;

  private WorldAnchorBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout normalContent, @NonNull ImageView coverImage, @NonNull TextView titleText, @NonNull ImageView authorAvatar, @NonNull TextView authorName, @NonNull ImageView removeButton, @NonNull FrameLayout statusOverlay, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.normalContent = normalContent;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.authorAvatar = authorAvatar;
    this.authorName = authorName;
    this.removeButton = removeButton;
    this.statusOverlay = statusOverlay;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorldAnchorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorldAnchorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.world_anchor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorldAnchorBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.normal_content;
      LinearLayout normalContent = rootView.findViewById(id);
      if (normalContent == null) {
        break missingId;
      }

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

      id = R.id.remove_button;
      ImageView removeButton = rootView.findViewById(id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.status_overlay;
      FrameLayout statusOverlay = rootView.findViewById(id);
      if (statusOverlay == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      return new WorldAnchorBinding((LinearLayout) rootView, normalContent, coverImage, titleText, authorAvatar, authorName, removeButton, statusOverlay, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
