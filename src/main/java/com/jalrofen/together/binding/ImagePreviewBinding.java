package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalrofen.together.R;
import eightbitlab.com.blurview.BlurView;

public final class ImagePreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout blurContainer;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final View brightnessMask;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final TextView btnGallery;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final View statusBar;

  private ImagePreviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout blurContainer, @NonNull BlurView blurView, @NonNull View brightnessMask, @NonNull TextView btnEdit, @NonNull TextView btnGallery, @NonNull TextView btnSave, @NonNull ImageView ivBack, @NonNull ImageView ivBackground, @NonNull View statusBar) {
    this.rootView = rootView;
    this.blurContainer = blurContainer;
    this.blurView = blurView;
    this.brightnessMask = brightnessMask;
    this.btnEdit = btnEdit;
    this.btnGallery = btnGallery;
    this.btnSave = btnSave;
    this.ivBack = ivBack;
    this.ivBackground = ivBackground;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blur_container;
      FrameLayout blurContainer = rootView.findViewById(id);
      if (blurContainer == null) {
        break missingId;
      }

      id = R.id.blur_view;
      BlurView blurView = rootView.findViewById(id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.brightness_mask;
      View brightnessMask = rootView.findViewById(id);
      if (brightnessMask == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      TextView btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_gallery;
      TextView btnGallery = rootView.findViewById(id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      return new ImagePreviewBinding((FrameLayout) rootView, blurContainer, blurView, brightnessMask, btnEdit, btnGallery, btnSave, ivBack, ivBackground, statusBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
