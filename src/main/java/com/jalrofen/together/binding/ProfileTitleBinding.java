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

public final class ProfileTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTitleEdit;

  @NonNull
  public final LinearLayout llTitleContainer;

  @NonNull
  public final LinearLayout titleListLayout;

  @NonNull
  public final TextView tvTitleHint;

  private ProfileTitleBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivTitleEdit, @NonNull LinearLayout llTitleContainer, @NonNull LinearLayout titleListLayout, @NonNull TextView tvTitleHint) {
    this.rootView = rootView;
    this.ivTitleEdit = ivTitleEdit;
    this.llTitleContainer = llTitleContainer;
    this.titleListLayout = titleListLayout;
    this.tvTitleHint = tvTitleHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_title_edit;
      ImageView ivTitleEdit = rootView.findViewById(id);
      if (ivTitleEdit == null) {
        break missingId;
      }

      id = R.id.ll_title_container;
      LinearLayout llTitleContainer = rootView.findViewById(id);
      if (llTitleContainer == null) {
        break missingId;
      }

      id = R.id.title_list_layout;
      LinearLayout titleListLayout = rootView.findViewById(id);
      if (titleListLayout == null) {
        break missingId;
      }

      id = R.id.tv_title_hint;
      TextView tvTitleHint = rootView.findViewById(id);
      if (tvTitleHint == null) {
        break missingId;
      }

      return new ProfileTitleBinding((FrameLayout) rootView, ivTitleEdit, llTitleContainer, titleListLayout, tvTitleHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
