package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalrofen.together.R;

public final class StatusEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customTitleText;

  @NonNull
  public final TextView presetTitleText;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView titleText;

  private StatusEditBinding(@NonNull LinearLayout rootView, @NonNull TextView customTitleText, @NonNull TextView presetTitleText, @NonNull RecyclerView recycler, @NonNull LinearLayout statusLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.customTitleText = customTitleText;
    this.presetTitleText = presetTitleText;
    this.recycler = recycler;
    this.statusLayout = statusLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_status_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.custom_title_text;
      TextView customTitleText = rootView.findViewById(id);
      if (customTitleText == null) {
        break missingId;
      }

      id = R.id.preset_title_text;
      TextView presetTitleText = rootView.findViewById(id);
      if (presetTitleText == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.status_layout;
      LinearLayout statusLayout = rootView.findViewById(id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new StatusEditBinding((LinearLayout) rootView, customTitleText, presetTitleText, recycler, statusLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
