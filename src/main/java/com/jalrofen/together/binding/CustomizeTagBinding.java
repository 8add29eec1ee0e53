package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalrofen.together.R;

public final class CustomizeTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final TextView counter;

  @NonNull
  public final EditText etTag;

  @NonNull
  public final TextView warning;

  private CustomizeTagBinding(@NonNull LinearLayout rootView, @NonNull ImageView clearButton, @NonNull TextView counter, @NonNull EditText etTag, @NonNull TextView warning) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.counter = counter;
    this.etTag = etTag;
    this.warning = warning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomizeTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_customize_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomizeTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clear_button;
      ImageView clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = rootView.findViewById(id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.et_tag;
      EditText etTag = rootView.findViewById(id);
      if (etTag == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = rootView.findViewById(id);
      if (warning == null) {
        break missingId;
      }

      return new CustomizeTagBinding((LinearLayout) rootView, clearButton, counter, etTag, warning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
