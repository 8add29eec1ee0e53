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

public final class ProfileTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView customizeButton;

  @NonNull
  public final TextView flowTabView;

  @NonNull
  public final TextView saveButton;

  private ProfileTagBinding(@NonNull LinearLayout rootView, @NonNull ImageView customizeButton, @NonNull TextView flowTabView, @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.customizeButton = customizeButton;
    this.flowTabView = flowTabView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.customize_button;
      ImageView customizeButton = rootView.findViewById(id);
      if (customizeButton == null) {
        break missingId;
      }

      id = R.id.flow_tab_view;
      TextView flowTabView = rootView.findViewById(id);
      if (flowTabView == null) {
        break missingId;
      }

      id = R.id.save_button;
      TextView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      return new ProfileTagBinding((LinearLayout) rootView, customizeButton, flowTabView, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
