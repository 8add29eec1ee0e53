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

public final class AvatarSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView authorAvatar;

  @NonNull
  public final LinearLayout authorLayout;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView collectCountText;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView detailButton;

  @NonNull
  public final TextView likedCountText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final ImageView vipIcon;

  private AvatarSelectItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView authorAvatar, @NonNull LinearLayout authorLayout, @NonNull TextView authorName, @NonNull TextView collectCountText, @NonNull ImageView coverImage, @NonNull TextView detailButton, @NonNull TextView likedCountText, @NonNull TextView nameText, @NonNull ImageView selectedIcon, @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.authorAvatar = authorAvatar;
    this.authorLayout = authorLayout;
    this.authorName = authorName;
    this.collectCountText = collectCountText;
    this.coverImage = coverImage;
    this.detailButton = detailButton;
    this.likedCountText = likedCountText;
    this.nameText = nameText;
    this.selectedIcon = selectedIcon;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_profile_avatar_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarSelectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.author_avatar;
      ImageView authorAvatar = rootView.findViewById(id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.author_layout;
      LinearLayout authorLayout = rootView.findViewById(id);
      if (authorLayout == null) {
        break missingId;
      }

      id = R.id.author_name;
      TextView authorName = rootView.findViewById(id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.collect_count_text;
      TextView collectCountText = rootView.findViewById(id);
      if (collectCountText == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.detail_button;
      TextView detailButton = rootView.findViewById(id);
      if (detailButton == null) {
        break missingId;
      }

      id = R.id.liked_count_text;
      TextView likedCountText = rootView.findViewById(id);
      if (likedCountText == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.selected_icon;
      ImageView selectedIcon = rootView.findViewById(id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.vip_icon;
      ImageView vipIcon = rootView.findViewById(id);
      if (vipIcon == null) {
        break missingId;
      }

      return new AvatarSelectItemBinding((LinearLayout) rootView, authorAvatar, authorLayout, authorName, collectCountText, coverImage, detailButton, likedCountText, nameText, selectedIcon, vipIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
