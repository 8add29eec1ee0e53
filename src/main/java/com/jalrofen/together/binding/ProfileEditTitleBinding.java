package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalrofen.together.R;

public final class ProfileEditTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HorizontalScrollView hsvTitle;

  @NonNull
  public final LinearLayout llTitleContainer;

  @NonNull
  public final TextView tvTitleEmpty;

  private ProfileEditTitleBinding(@NonNull FrameLayout rootView, @NonNull HorizontalScrollView hsvTitle, @NonNull LinearLayout llTitleContainer, @NonNull TextView tvTitleEmpty) {
    this.rootView = rootView;
    this.hsvTitle = hsvTitle;
    this.llTitleContainer = llTitleContainer;
    this.tvTitleEmpty = tvTitleEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileEditTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_edit_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileEditTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hsv_title;
      HorizontalScrollView hsvTitle = rootView.findViewById(id);
      if (hsvTitle == null) {
        break missingId;
      }

      id = R.id.ll_title_container;
      LinearLayout llTitleContainer = rootView.findViewById(id);
      if (llTitleContainer == null) {
        break missingId;
      }

      id = R.id.tv_title_empty;
      TextView tvTitleEmpty = rootView.findViewById(id);
      if (tvTitleEmpty == null) {
        break missingId;
      }

      return new ProfileEditTitleBinding((FrameLayout) rootView, hsvTitle, llTitleContainer, tvTitleEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
