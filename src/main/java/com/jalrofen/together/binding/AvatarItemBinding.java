package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalrofen.together.R;

public final class AvatarItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView removeButton;

  private AvatarItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView coverImage, @NonNull ImageView removeButton) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_profile_avatar_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cover_image;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.remove_button;
      ImageView removeButton = rootView.findViewById(id);
      if (removeButton == null) {
        break missingId;
      }

      return new AvatarItemBinding((FrameLayout) rootView, coverImage, removeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
