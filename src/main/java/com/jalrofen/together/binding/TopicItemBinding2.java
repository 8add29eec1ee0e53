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
 * Typed references to the views of layout topic_item2.
 */
public final class TopicItemBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView viewNumText;

  @NonNull
  public final TextView contentNumText;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final View tailView;

  private TopicItemBinding2(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView viewNumText, @NonNull TextView contentNumText, @NonNull ImageView selectedIcon, @NonNull View tailView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.viewNumText = viewNumText;
    this.contentNumText = contentNumText;
    this.selectedIcon = selectedIcon;
    this.tailView = tailView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.topic_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicItemBinding2 bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_num_text;
      TextView viewNumText = rootView.findViewById(id);
      if (viewNumText == null) {
        break missingId;
      }

      id = R.id.content_num_text;
      TextView contentNumText = rootView.findViewById(id);
      if (contentNumText == null) {
        break missingId;
      }

      id = R.id.selected_icon;
      ImageView selectedIcon = rootView.findViewById(id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.tail_view;
      View tailView = rootView.findViewById(id);
      if (tailView == null) {
        break missingId;
      }

      return new TopicItemBinding2((LinearLayout) rootView, titleText, viewNumText, contentNumText, selectedIcon, tailView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
