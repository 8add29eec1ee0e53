package com.jalrofen.together.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.jalrofen.together.R;

/**
 * Typed references to the views of layout topic_view.
 */
public final class TopicViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout topicContainer;

  @NonNull
  public final LinearLayout allTopicView;

  private TopicViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout topicContainer, @NonNull LinearLayout allTopicView) {
    this.rootView = rootView;
    this.topicContainer = topicContainer;
    this.allTopicView = allTopicView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.topic_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicViewBinding bind(@NonNull View rootView) {
    // Leaving this block early means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.topic_container;
      LinearLayout topicContainer = rootView.findViewById(id);
      if (topicContainer == null) {
        break missingId;
      }

      id = R.id.all_topic_view;
      LinearLayout allTopicView = rootView.findViewById(id);
      if (allTopicView == null) {
        break missingId;
      }

      return new TopicViewBinding((LinearLayout) rootView, topicContainer, allTopicView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
